/*
 * Shows a paged list of equipment collection-and-return records for the device id passed in the
 * intent, filtered by keyword, time and status. Start-up first requests a filter tree (request
 * code 357). onSuccess builds the filter groups from it once, then loads a list page (code 355),
 * which Bind parses into mList behind the adapter. Pull-down clears every filter and repeats this
 * two-step load; pull-up and an "AllEquipment" EventBus message fetch the next page. The tab bar
 * opens an overlay panel for picking a time, status or position entry; picking one stores its id,
 * resets to page one and reloads. The isScreen1..4 flags record which tab's panel is open, so a
 * second tap on the same tab closes it.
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
 * 领用归还记录
 */
public class AllCollectionReturnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , ScreenTermTabView.onScreenTabCick {
    private SideslipListView gencenter_list;
    private AllCollectionReturnAdapter recordAdapter;
    /**
     * Records shown by recordAdapter. Bind clears this list when it binds page one and appends to
     * it for later pages, so it holds every page loaded so far.
     */
    private ArrayList<AllEquipment> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;

    private SearchView searchView;
    private ScreenTermTabView tabBtn;

    private Button mStickBtn, mSubmitBtn, mAmapLoc;
    private ListView mTypeList, mChildList;

    /**
     * List endpoint, built in onCreate with deviceInfo as a query parameter.
     */
    private String url;
    /**
     * pageIndex is the 1-based page sent with each list request. deviceInfo comes from the intent
     * extra "deviceInfo" and defaults to 0.
     */
    private int pageIndex = 1, deviceInfo;

    /**
     * Sent as "keyWord"; the empty string is the value used after a pull-down reset.
     */
    private String keyWord = "";

    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;

    /**
     * mScreenEntity holds the filter groups built by mScreenBind, one per group name such as 时间,
     * 状态 or 职务. setScreenData copies from it and setScreenDataState writes back into it.
     * mScreenTypeEntity holds the groups built by mScreenTypeBind for mTypeChildList.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * mScreenList holds the entries of the group currently shown in mTypeList. mUserList holds the
     * users of the selected position, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();

    /**
     * selectId is handed to mTypeAdapter, so the adapter's picks land in this map. 清空筛选 and
     * pull-down clear it, and submit copies it into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();//选中的筛选项
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();//提交的筛选项

    /**
     * Set true the first time mScreenBind runs, so later filter-tree responses do not rebuild the
     * groups. Pull-down resets it to false so the tree is rebuilt.
     */
    private boolean isAddScreen;
    /**
     * isSendBR becomes 1 after an "AllEquipment" event, and from then on onFailure broadcasts
     * mList. timeId and rangeId are the chosen time and status entry ids, sent as dateScreen and
     * stateScreen, and are 0 when nothing is chosen. postId is the chosen user under 职务.
     * isScreen1..4 are 1 while the panel of the left, center, right or right1 tab is open.
     */
    private int isSendBR, timeId, rangeId, postId, isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Name and type of the position entry picked in the 职务 list. postName is later used to find
     * that entry again when a user is chosen under it.
     */
    private String postType, postName;
    private RelativeLayout mListRela;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx;
    private View mViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        deviceInfo = getIntent().getIntExtra("deviceInfo", 0);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = ((Button) findViewById(R.id.stick_btn));
        mAmapLoc = ((Button) findViewById(R.id.amap_locentri));
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);
        searchView = ((SearchView) findViewById(R.id.search_view));
        searchView.setHint("请输入单据编号搜索");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = ((ScreenTermTabView) findViewById(R.id.tabBtn_view));
        tabBtn.setContent("时间", "状态", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);
        // Must run before the adapters are attached below, because it looks up mTypeChildList,
        // mTypeList and mChildList; those would still be null without it.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                // A new search restarts at page one so Bind replaces the list instead of
                // appending.
                pageIndex = 1;
                // Removes every "&keyword=" from the delivered string; for example "&keyword=A12"
                // becomes "A12".
                keyWord = str.replace("&keyword=", "");
                getData();
            }

        });
        url = "/newmobilehandle/deviceManagement.ashx?action=uselist&deviceInfo=" + deviceInfo;
        recordAdapter = new AllCollectionReturnAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search text, all selections and filter ids, and clears
                // isAddScreen. The filter tree is then re-requested, so onSuccess rebuilds the
                // groups before getData loads page one.
                keyWord ="";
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
                _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=1", 357, AllCollectionReturnActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the fetch; onFailure steps it back so the same page
                // is retried on the next pull-up.
                ++pageIndex;
                getData();
            }
        });

        // mTypeAdapter shares selectId, the map that the clear and submit buttons work on.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // The list is not requested here: it loads from onSuccess once the filter tree (code 357)
        // succeeds.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=1", 357, this);
    }


    /**
     * Posts keyWord, dateScreen and stateScreen together with pageIndex and Config.pageSize; the
     * reply arrives in onSuccess as code 355. Callers set pageIndex before calling.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("keyWord", keyWord);
        hashMap.put("dateScreen", timeId + "");
        hashMap.put("stateScreen", rangeId + "");
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, hashMap, this);
    }

    /**
     * Receives posted strings on the main thread. "AllEquipment" loads the next page and sets
     * isSendBR, so that a later failure broadcasts the current list.
     */
    public void onEventMainThread(String em) {
        if (em.equals("AllEquipment")) {
            isSendBR = 1;
            ++pageIndex;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids onCreate and initScreenView look up.
        setContentView(R.layout.home_material_equipment_allequipment_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String method, int requestCode) {
        // Both request codes first close the loading dialog and end the pull-to-refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // For a list page, status 200 passes the raw response to Bind, which parses it again
        // itself; any other status shows the server's msg.
        if (requestCode == 355) {
            JSONObject job = Utils.jsonIsTrue(method);
            if (job.getIntValue("status") == 200) {
                Bind(method);
            } else
                DialogBox.alertFins(this, job.getString("msg"));
        } else if (requestCode == 357) {
            JSONObject job = Utils.jsonIsTrue(method);
            // For the filter tree, "data" holds the groups. They are bound only while isAddScreen
            // is false, but getData runs on every success, so a pull-down also reloads page one.
            if (job.getIntValue("status") == 200) {
                JSONObject jb = JSON.parseObject(job.getString("data"));
                if (!isAddScreen) {
                    isAddScreen = true;
                    mScreenBind(jb);
                }
                getData();
            } else
                DialogBox.alertFins(this, job.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object method, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After an EventBus-triggered page request, mList is broadcast with action
        // "com.cloudcubic.mobile.refresh", limited to this app's package.
        if (isSendBR == 1) {
            Intent intent = new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName());
            sendBroadcast(intent);
        }
        Config.setRequestFailure(this, method);
        // Undoes the pull-up increment; for example, a failed page 3 leaves pageIndex at 2.
        if (pageIndex > 1)
            --pageIndex;
        // The activity closes only when page one failed and nothing is shown. A failed page 2
        // drops back to 1 but keeps the screen open because mList already holds rows.
        if (pageIndex == 1){//必须是第一页才能finish
            if (mList.size() == 0)
                finish();
        }
    }

    /**
     * Reads the "rows" array from the response's "data" object. On page one mList is cleared
     * first, so an empty or missing array leaves an empty list. Each row is stored in
     * AllEquipment's display fields: billNo as number, the return state with a 归还状态 prefix as
     * categoryName, managerName as brandName and statusStr as barCode. id and type are what the
     * detail screen receives.
     */
    public void Bind(String data) {
        JSONObject json = JSON.parseObject(data);
        json = JSON.parseObject(json.getString("data"));
        if (pageIndex == 1)
            mList.clear();
        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    AllEquipment all = new AllEquipment();
                    all.id = json.getIntValue("id");
                    all.type = json.getIntValue("type");
                    all.name = json.getString("name");
                    all.number = json.getString("billNo");
                    all.categoryName = "归还状态：" + json.getString("returnStateStr");
                    all.brandName = json.getString("managerName");
                    all.barCode = json.getString("statusStr");
                    mList.add(all);
                }
            }
        }

        recordAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds mScreenEntity from "screeModuleRows", turning each group's "chilModuleRows" into
     * entries. Entries of the group named 职务 keep their type and a user list parsed from
     * "userRows" (id and userName). Entries of every other group keep id and name, with state 0
     * and an empty user list. The adapters are not notified here; setScreenData does that when a
     * tab opens.
     */
    public void mScreenBind(JSONObject jb) {
        mScreenEntity.clear();
        JSONArray jsonArray = JSON.parseArray(jb.getString("screeModuleRows"));
        JSONObject json;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = json.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray array = JSON.parseArray(json.getString("chilModuleRows"));
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            json = JSON.parseObject(array.get(j).toString());
                            if (json != null) {
                                ChangeScreen screen = new ChangeScreen();
                                if (entity.name.equals("职务")) {
                                    screen.name = json.getString("str");
                                    screen.type = json.getString("type");
                                    screen.userList = new ArrayList<>();
                                    JSONArray userArray = JSON.parseArray(json.getString("userRows"));
                                    if (userArray != null) {
                                        for (int m = 0; m < userArray.size(); m++) {
                                            json = JSON.parseObject(userArray.get(m).toString());
                                            if (json != null) {
                                                ChangeScreen screen1 = new ChangeScreen();
                                                screen1.id = json.getIntValue("id");
                                                screen1.name = json.getString("userName");
                                                screen.userList.add(screen1);
                                            }
                                        }
                                    }
                                } else {
                                    screen.id = json.getIntValue("id");
                                    screen.name = json.getString("str");
                                    screen.state = 0;
                                    screen.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Fills mScreenTypeEntity from data.rows. Each group gets number 3, except the group "参与活动",
     * which gets 1. Its "chilModuleArr" items become entries with state 0, and mTypeAdapter is
     * refreshed at the end.
     */
    public void mScreenTypeBind(JSONObject jb) {
        mScreenTypeEntity.clear();
        jb = JSON.parseObject(jb.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jb.getString("rows"));
        JSONObject json;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = json.getString("moduleStr");
                    entity.number = 3;
                    if (json.getString("moduleStr").equals("参与活动"))
                        entity.number = 1;
                    entity.mScreenList = new ArrayList<>();
                    JSONArray array = JSON.parseArray(json.getString("chilModuleArr"));
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            json = JSON.parseObject(array.get(j).toString());
                            if (json != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = json.getIntValue("id");
                                screen.name = json.getString("str");
                                screen.state = 0;
                                entity.mScreenList.add(screen);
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
                // Scrolls the pull-to-refresh scroll view back to its top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.list_view:
                // Tapping list_view closes the panel, zeroes all four open flags and resets the
                // tab styling.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://清空筛选
                // Unmarks every entry and empties selectId without reloading; nothing is requested
                // until submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Copies the panel's picks into mSubmitSelectId, reloads from page one, then
                // closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // Shows only mTypeList. If another tab's panel is open, setClearNumberScreen has already
        // zeroed isScreen1, so this tap switches straight to the 时间 entries. A second tap on the
        // same tab closes the panel.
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
    public void tabCenter() {
        // Same toggle as tabLeft, using isScreen2 and the 状态 entries.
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

    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // mChildList is shown only once a user has been chosen (postId above 0); otherwise it
        // waits for a position tap.
        if (postId > 0)
            mChildList.setVisibility(View.VISIBLE);
        else
            mChildList.setVisibility(View.GONE);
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

    @Override
    public void tabRight1() {
        // Shows mTypeChildView instead of the type lists. No setScreenData call is needed because
        // mTypeChildList has its own adapter and data.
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
     * Sets all four flags at once. Callers pass at most one 1, so at most one tab counts as open,
     * and onItemClick uses these flags to decide which filter a tap applies to.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Copies the entries of the first group with this name into mScreenList. The entry objects are
     * shared with mScreenEntity, so state changes show up in both. If no group matches,
     * mScreenList keeps the previous tab's entries.
     */
    private void setScreenData(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Replaces the named group's entries with the current mScreenList, so the marked entry
     * survives the next setScreenData.
     */
    private void setScreenDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * In every group, replaces the user list of the first entry with this name by mUserList. The
     * break leaves only the inner loop, so every group is still checked.
     */
    private void setScreenUserDataState(String name) {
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

    /**
     * Zeroes state on every user under every entry of the named group. mUserList holds the same
     * user objects, so the visible marks are cleared too.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                return;
            }
        }
    }

    /**
     * Unmarks every entry in mScreenList before the tapped one is marked, so only that entry has
     * state 1.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllEquipment allEquipment = null;
            // A position outside mList is caught and logged, and a toast is shown instead of
            // opening details.
            try {
                allEquipment = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllEquipmentActivity", e.toString());
            }
            if (null == allEquipment) {
                ToastUtils.showShortToast(this, "该设备暂无详情！");
                return;
            }
            // The detail screen receives the record's id and type.
            startActivity(new Intent(this, CollectionReturnDetailsActivity.class).putExtra("id", allEquipment.id).putExtra("type", allEquipment.type));
        } else if (parent.getId() == R.id.type_list) {
            // A type_list tap applies to whichever tab is open. For time it stores timeId and for
            // status it stores rangeId. Both then mark the entry, write it back, close the panel
            // and reload page one.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                timeId = screen.id;
                pageIndex = 1;
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                rangeId = screen.id;
                pageIndex = 1;
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("状态");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // A 职务 tap keeps the panel open and lists that position's users in mChildList;
                // nothing reloads until a user is picked.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                postName = screen.name;
                postType = screen.type;
                mUserList.clear();
                mUserList.addAll(screen.userList);
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Clears every user mark under 职务, stores the picked user's id as postId, writes the
            // users back under postName, closes the panel and reloads page one.
            setScreenUserDataClearState("职务");
            ChangeScreen screen = mUserList.get(position);
            postId = screen.id;
            pageIndex = 1;
            screen.state = 1;
            mUserList.set(position, screen);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Looks up the overlay's views and makes this activity the click listener of list_view, the
     * clear text and the submit button.
     */
    private void initScreenView() {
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter panel. Otherwise it finishes the activity itself
            // instead of passing the key to super.
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else
                finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Empties the record list and ends the EventBus registration made in onCreate.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "领用归还记录";
    }
}
