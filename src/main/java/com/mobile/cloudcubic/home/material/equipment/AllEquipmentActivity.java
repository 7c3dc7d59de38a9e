/*
 * Shows a paged list of devices fetched from the server, narrowed by a search keyword and by
 * brand, category, status and storehouse filters. onCreate first requests the filter data (tag
 * 357). On the first successful reply, mScreenBind and BindType1 build the filter lists and trees,
 * and then getData posts the keyword, the four filter ids and pageIndex (tag 355), whose reply
 * goes through Bind. Each filter pick stores an id field, resets pageIndex to 1 and calls getData
 * again, while the isScreen1..isScreen4 flags record which tab's panel is open. Pull-down resets
 * every filter and starts the chain again; pull-up and EventBus events load the next page, and a
 * failed request steps pageIndex back.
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
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.equipment.adapter.AllEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部设备
 */
public class AllEquipmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    /**
     * Main device list; tapping a row opens its details through onItemClick.
     */
    private SideslipListView gencenter_list;
    /**
     * Flat brand node list for the brand tree, rebuilt by BindType1 with a root entry of id 0
     * first.
     */
    private List<FrameWork> mDatas = new ArrayList<>();
    private TreeListViewAdapter mBrandAdapter;
    private ListView mBrandList;
    /**
     * Flat category node list, built the same way as mDatas for the category tree.
     */
    private List<FrameWork> mDatas1 = new ArrayList<>();
    private TreeListViewAdapter mCategoryAdapter;
    private ListView mCategoryList;
    /**
     * mTypeList shows mScreenList, the options of the open status or storehouse tab, and
     * mChildList shows mUserList; both route taps to onItemClick.
     */
    private ListView mTypeList, mChildList;
    /**
     * Bound to mTypeChildList over mScreenTypeEntity and given the same selectId map that the
     * clear and submit handlers read.
     */
    private AllCustomerScreenAdapter mTypeAdapter;
    private Button mStickBtn, mAmapLoc, mSubmitBtn;
    private PullToRefreshScrollView mScrollView;
    /**
     * Device list endpoint path, set once in onCreate and posted to by every getData call.
     */
    private String url;
    /**
     * Rows backing recordAdapter; Bind clears it when page 1 arrives and appends on later pages.
     */
    private ArrayList<AllEquipment> mList = new ArrayList<>();
    private AllEquipmentAdapter recordAdapter;
    /**
     * pageIndex is 1-based; a filter id of 0 is the value sent before any choice, after pull-down
     * and after picking the all-brands root.
     */
    private int pageIndex = 1, brandId, categoryId, statusId, storehouseId;
    /**
     * keyWord is posted as entered; postName is the option name the child_list handler looks up.
     */
    private String keyWord = "", postName, postType;
    /**
     * Becomes true once the filter lists are built, so later 357 replies only refetch devices;
     * pull-down sets it back to false so the lists are rebuilt.
     */
    private boolean isAddScreen;
    private SearchView searchView;
    private RelativeLayout mListRela;

    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;

    private ScreenTermTabView tabBtn;
    private View mViewList;
    private TextView mClearScreenTx;
    /**
     * mScreenEntity holds the named option groups from mScreenBind; mScreenTypeEntity holds the
     * module groups from mScreenTypeBind.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>(), mScreenTypeEntity = new ArrayList<>();
    /**
     * mScreenList is the working option list of the open tab, holding the same objects as the
     * matching group, so state changes made through it show in the group too.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    /**
     * selectId holds pending picks shared with mTypeAdapter; mSubmitSelectId gets a copy of them
     * when the submit button is pressed.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_allequipment_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that onEventMainThread receives posted strings; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        gencenter_list = findViewById(R.id.gencenter_list);
        mStickBtn = findViewById(R.id.stick_btn);
        mAmapLoc = findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);
        searchView = findViewById(R.id.search_view);
        searchView.setHint("请输入编号、名称、型号等");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = findViewById(R.id.tabBtn_view);
        tabBtn.setContent("品牌", "类别", "状态", "仓库");
        tabBtn.setOnTabClick(this);
        // Must run before the adapters below are attached, because it is what looks up mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();

        //搜索
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                // Drops a "&keyword=" prefix if the search view passes one, e.g. "&keyword=pump"
                // becomes "pump"; with page 1 the result replaces the list.
                keyWord = keyword.replace("&keyword=", "");
                getData();
            }
        });
        url = "/newmobilehandle/deviceManagement.ashx?action=devicelist";
        recordAdapter = new AllEquipmentAdapter(AllEquipmentActivity.this, mList);
        gencenter_list.setAdapter(recordAdapter);
        // Gives the device list its empty-state view while no rows are loaded.
        ScrollConstants.setListViewEmpty(gencenter_list, AllEquipmentActivity.this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: down triggers a full reset and up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //清除搜索，清除筛选条件，重新拉取数据
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                brandId = 0;
                categoryId = 0;
                statusId = 0;
                storehouseId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                // Requests the filter data instead of calling getData directly; because
                // isAddScreen is now false, the 357 reply rebuilds both groups and trees and then
                // fetches page 1 with the cleared filters.
                _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=0", 357, AllEquipmentActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advances to the next page; onFailure steps it back if this request fails, so the
                // next pull retries the same page.
                pageIndex += 1;
                getData();
            }
        });

        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(AllEquipmentActivity.this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(AllEquipmentActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // The device list itself is fetched only after this filter request succeeds, from the tag
        // 357 branch of onSuccess.
        setLoadingDiaLog(true);
        String fileUrl = "/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=0";
        _Volley().volleyRequest_GET(fileUrl, 357, this);
    }

    /**
     * Builds the POST body from the current keyword and the four filter ids, each sent as a
     * decimal string (e.g. brandId 12 becomes "12", no choice becomes "0"). The paged request uses
     * pageIndex and Config.pageSize, and its reply comes back to onSuccess with tag 355. The
     * loading dialog shown here is hidden in onSuccess or onFailure.
     */
    public void getData() {
        //拉取数据
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        params.put("brandInfo", brandId + "");
        params.put("category", categoryId + "");
        params.put("state", statusId + "");
        params.put("storehouse", storehouseId + "");
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected void onBackClick(View canelView) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Add menu opened from the title bar action; both entries open the same create screen,
        // with a "type" extra of 1 for a device in stock and 0 for one not yet purchased.
        ActionSheetDialog builder = new ActionSheetDialog(AllEquipmentActivity.this).builder();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.addSheetItem("新增在库设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                startActivity(new Intent(AllEquipmentActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 1));
            }
        });
        builder.addSheetItem("新增未购设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                startActivity(new Intent(AllEquipmentActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 0));
            }
        });
        builder.show();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(AllEquipmentActivity.this, json.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The data field holds its own JSON text, so it is parsed a second time to reach
                // the rows.
                JSONObject object = JSON.parseObject(json.getString("data"));
                if (!isAddScreen) {
                    isAddScreen = true;
                    mScreenBind(object);
                    BindType1(result);
                }
                // Runs on every successful filter reply, whether or not the lists were rebuilt, so
                // a pull-down always ends with a fresh page-1 fetch.
                getData();
            } else {
                DialogBox.alertFins(AllEquipmentActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1)
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        Config.setRequestFailure(AllEquipmentActivity.this, error);
        if (pageIndex > 1)
            pageIndex--;
        else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * Turns the tag 355 reply into AllEquipment rows. Page 1 clears mList first so refreshes and
     * new filters replace the list, and later pages append. A missing rows array leaves the list
     * as it is (already empty on page 1), and null elements are skipped. fastjson's getIntValue
     * gives 0 for a missing numeric key.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(json.getString("data"));
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null) {
            for (int x = 0; x < array.size(); x++) {
                JSONObject temp = JSON.parseObject(array.get(x).toString());
                if (temp != null) {
                    AllEquipment all = new AllEquipment();
                    all.id = temp.getIntValue("id");
                    all.type = temp.getIntValue("type");
                    all.name = temp.getString("name");
                    all.number = temp.getString("number");
                    all.categoryName = temp.getString("categoryName");
                    all.brandName = temp.getString("brandName");
                    all.barCode = temp.getString("barCode");
                    all.status = temp.getIntValue("status");
                    all.statusStr = temp.getString("statusStr");
                    all.statusStrcolor = temp.getString("statusStrcolor");
                    all.statusStrbgcolor = temp.getString("statusStrbgcolor");
                    all.storehouseName = temp.getString("storehouseName");
                    all.projectName = temp.getString("projectName");
                    mList.add(all);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the two flat option groups from statusRows and storehouseRows. The group names are
     * the keys that setScreenData and setScreenDataState match exactly. Each option starts
     * unselected with an empty userList, so the user-list helpers can loop over it without null
     * checks.
     */
    public void mScreenBind(JSONObject object) {
        mScreenEntity.clear();
        AllCustomerEntity all = new AllCustomerEntity();
        all.name = "状态";
        all.mScreenList = new ArrayList<>();
        JSONArray array = JSON.parseArray(object.getString("statusRows"));
        if (array != null) {
            for (int v = 0; v < array.size(); v++) {
                JSONObject temp = JSON.parseObject(array.get(v).toString());
                if (temp != null) {
                    ChangeScreen screen = new ChangeScreen();
                    screen.id = temp.getIntValue("id");
                    screen.name = temp.getString("name");
                    screen.state = 0;
                    screen.userList = new ArrayList<>();
                    all.mScreenList.add(screen);
                }
            }
        }
        mScreenEntity.add(all);

        AllCustomerEntity all1 = new AllCustomerEntity();
        all1.name = "仓库";
        all1.mScreenList = new ArrayList<>();
        JSONArray array1 = JSON.parseArray(object.getString("storehouseRows"));
        if (array1 != null) {
            for (int v = 0; v < array1.size(); v++) {
                JSONObject temp = JSON.parseObject(array1.get(v).toString());
                if (temp != null) {
                    ChangeScreen screen = new ChangeScreen();
                    screen.id = temp.getIntValue("id");
                    screen.name = temp.getString("name");
                    screen.state = 0;
                    screen.userList = new ArrayList<>();
                    all1.mScreenList.add(screen);
                }
            }
        }
        mScreenEntity.add(all1);
    }

    /**
     * Builds mScreenTypeEntity from rows, each with a moduleStr title and chilModuleArr children
     * read from id and str. number is 3 except for the one module title compared here, which gets
     * 1. Every child starts unselected, and mTypeAdapter is refreshed at the end.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject object = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null) {
            for (int a = 0; a < array.size(); a++) {
                JSONObject temp = JSON.parseObject(array.get(a).toString());
                if (temp != null) {
                    AllCustomerEntity all = new AllCustomerEntity();
                    all.name = temp.getString("moduleStr");
                    all.number = 3;
                    if (temp.getString("moduleStr").equals("参与活动"))
                        all.number = 1;
                    all.mScreenList = new ArrayList<>();
                    JSONArray array1 = JSON.parseArray(temp.getString("chilModuleArr"));
                    if (array1 != null) {
                        for (int v = 0; v < array1.size(); v++) {
                            JSONObject temp1 = JSON.parseObject(array1.get(v).toString());
                            if (temp1 != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = temp1.getIntValue("id");
                                screen.name = temp1.getString("str");
                                screen.state = 0;
                                all.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(all);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the filter panel buttons and the back-to-top button. Clearing resets the selection
     * state but does not refetch. Tapping the dimmed area closes the panel without applying
     * anything. Submit copies the pending picks and reloads from page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_screen_tx: //清除所有筛选
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;

            case R.id.list_view: //隐藏筛选列表
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn: //返回置顶
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.submit_btn: //筛选条件提交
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
        mBrandList.setVisibility(View.VISIBLE);
        mCategoryList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.GONE);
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
        mBrandList.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.GONE);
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
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mBrandList.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    @Override
    public void tabRight1() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mBrandList.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData("仓库");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * At most one flag is 1 and it marks the open panel, while all zeros means the panel is
     * closed; the type_list branch of onItemClick tests the flags in order 1 to 4.
     */
    private void setClearNumberScreen(int num1, int num2, int num3, int num4) {
        isScreen1 = num1;
        isScreen2 = num2;
        isScreen3 = num3;
        isScreen4 = num4;
    }

    /**
     * Copies the options of the first group whose name equals content into mScreenList.
     * ArrayList.addAll copies references, so the rows share objects with the group; nothing
     * changes if no group matches.
     */
    private void setScreenData(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the named group after a pick, so reopening the tab shows the
     * marked option.
     */
    private void setScreenDataState(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies mUserList into the userList of each option named content. The break only leaves the
     * inner loop, so options with that name in later groups are updated too.
     */
    private void setScreenUserDataState(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(content)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unmarks every user entry under the first group named content, so a new pick leaves only one
     * marked.
     */
    private void setScreenUserDataClearState(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                for (int a = 0; a < mScreenEntity.get(i).mScreenList.size(); a++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(a).userList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(a).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unmarks all visible options before one is marked, keeping a single choice per tab.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * 设备列表跳转详情，type_list、child_list 筛选
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllEquipment all = null;
            try {
                all = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllEquipmentActivity", e.toString());
            }
            if (all == null) {
                ToastUtils.showShortToast(this, "该设备暂无详情！");
                return;
            }
            startActivity(new Intent(this, EquipmentDetailsActivity.class).putExtra("id", all.id).putExtra("type", all.type));
        } else if (parent.getId() == R.id.type_list) {
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen all = mScreenList.get(position);
                brandId = all.id;
                pageIndex = 1;
                all.state = 1;
                mScreenList.set(position, all);
                setScreenDataState("品牌");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen all = mScreenList.get(position);
                categoryId = all.id;
                pageIndex = 1;
                all.state = 1;
                mScreenList.set(position, all);
                setScreenDataState("类别");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                setScreenDataClearState();
                ChangeScreen all = mScreenList.get(position);
                statusId = all.id;
                pageIndex = 1;
                all.state = 1;
                mScreenList.set(position, all);
                setScreenDataState("状态");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen4 == 1) {
                setScreenDataClearState();
                ChangeScreen all = mScreenList.get(position);
                storehouseId = all.id;
                pageIndex = 1;
                all.state = 1;
                mScreenList.set(position, all);
                setScreenDataState("仓库");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }
        } else if (parent.getId() == R.id.child_list) { //最后一级筛选
            setScreenUserDataClearState("职务");
            ChangeScreen all1 = mUserList.get(position);
            all1.state = 1;
            mUserList.set(position, all1);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Looks up the filter panel views and wires the dim area, the clear text and the submit button
     * to onClick.
     */
    private void initScreenView() {
        mListRela = findViewById(R.id.list_rela); //筛选列表
        mTypeList = findViewById(R.id.type_list); //一级筛选
        mChildList = findViewById(R.id.child_list); //二级筛选

        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mCategoryList = (ListView) findViewById(R.id.material_type_list);

        mTypeChildView = findViewById(R.id.typechild_view); //父布局
        mClearScreenTx = findViewById(R.id.clear_screen_tx);
        mSubmitBtn = findViewById(R.id.submit_btn); //提交筛选
        mTypeChildView = findViewById(R.id.typechild_view);
        mTypeChildList = findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view); //点击空白处
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }


    //==========筛选条件======
    public void BindType1(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(json.getString("data"));
        mDatas.clear();
        mDatas1.clear();

        /** 添加品牌的root【全部】节点数据 */
        FrameWork frameWork = new FrameWork();
        frameWork.setId(0);
        frameWork.setpId(0);
        MemberInfo info = new MemberInfo();
        info.name = "全部品牌";
        frameWork.setInfo(info);
        mDatas.add(frameWork);

        /** 添加类别的root【全部】节点数据 */
        FrameWork frameWork1 = new FrameWork();
        frameWork1.setId(0);
        frameWork1.setpId(0);
        MemberInfo info1 = new MemberInfo();
        info1.name = "全部分类";
        frameWork1.setInfo(info1);
        mDatas1.add(frameWork1);

        JSONArray array = JSON.parseArray(object.getString("brandrows"));
        if (array != null) {
            for (int v = 0; v < array.size(); v++) {
                JSONObject temp = JSON.parseObject(array.get(v).toString());
                if (temp != null) {
                    FrameWork frameWork2 = new FrameWork();
                    frameWork2.setId(temp.getIntValue("id"));
                    frameWork2.setpId(temp.getIntValue("pid"));
                    MemberInfo info2 = new MemberInfo();
                    info2.name = temp.getString("name");
                    frameWork2.setInfo(info2);
                    mDatas.add(frameWork2);
                }
            }
        }

        JSONArray array1 = JSON.parseArray(object.getString("categoryRows"));
        if (array1 != null) {
            for (int v = 0; v < array1.size(); v++) {
                JSONObject temp = JSON.parseObject(array1.get(v).toString());
                if (temp != null) {
                    FrameWork frameWork3 = new FrameWork();
                    frameWork3.setId(temp.getIntValue("id"));
                    frameWork3.setpId(temp.getIntValue("pid"));
                    MemberInfo info3 = new MemberInfo();
                    info3.name = temp.getString("name");
                    frameWork3.setInfo(info3);
                    mDatas1.add(frameWork3);
                }
            }
        }

        initScreen();
    }

    /**
     * Builds both tree adapters over mDatas and mDatas1. An exception from a constructor is
     * printed and leaves that adapter field as it was, and setAdapter still runs. A node click
     * stores the node id as the filter, shows the node name on the tab, maps the root to 0,
     * reloads page 1 and closes the panel.
     */
    private void initScreen() {
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    brandId = node.getId();
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌")) {
                        brandId = 0;
                    }
                    pageIndex = 1;
                    getData();
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBrandList.setAdapter(mBrandAdapter);

        try {
            mCategoryAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mCategoryList, this, mDatas1, 1);
            mCategoryAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    categoryId = node.getId();
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName() != null){
                        if (node.getName().name.equals("全部类别")) {
                            categoryId = 0;
                        }
                    }else {
                        categoryId = 0;
                    }

                    pageIndex = 1;
                    getData();
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCategoryList.setAdapter(mCategoryAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 页面销毁清除集合数据
     */
    @Override
    protected void onDestroy() {
        // Drops the rows and removes the EventBus registration made in onCreate.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "全部设备";
    }

    /**
     * Set to 1 by the first "AllEquipment" event and never reset here; while it is 1, each
     * onFailure broadcasts mList.
     */
    private int isSendBR;
    /**
     * Open-panel flags for the four tabs, written together through setClearNumberScreen.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;

    /**
     * An "AllEquipment" string makes the list load one more page and append it; other strings are
     * ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllEquipment")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }
}
