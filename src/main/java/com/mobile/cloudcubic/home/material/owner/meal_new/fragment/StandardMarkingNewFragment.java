/*
 * Shows one tab of package materials grouped by region, loaded page by page from the
 * clientchosematerial handler and flattened into mateScreens, where each region header row is
 * followed by its material rows. The arguments read in onCreate pick the project, stage and
 * category, and whether the tab lists in-package or out-of-package items. Row taps, swipe-menu
 * actions and region filter chips either open detail activities or send server actions; an action
 * reply (tag 732) reloads page 1. The fragment shares state with the host through in-app
 * broadcasts: it listens for requests keyed by bigCategory or by tab index and answers with the
 * current mateScreens list. The current_marking_GenerateSubscription_fragment broadcast switches
 * every row into the generate-subscription selection mode. Only the tab at index 0 loads in
 * onCreate; other tabs load through executeLoad, which fetches only when bigCategory is non-zero.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.material.owner.meal_new.MealMaterialsReplaceListActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealConfirmDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealReplaceDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealReplaceOutsideDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.StandardMarkingFilterSetListAdapter;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.StandardMarkingListNewAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：前台套餐个人-规格套餐-拟合完成标记
 */
public class StandardMarkingNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, StandardMarkingFilterSetListAdapter.onFilterSetClick, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Flattened display list: region header rows (isRegionItem 1 or 2) interleaved with their
     * material rows. The adapter, select-all, swipe menu and every outgoing matelist broadcast all
     * use this one list, so a position from the adapter or the menu indexes straight into it.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();//显示
    private StandardMarkingListNewAdapter materialAdapter;
    private int projectId;//项目id
    private int stage;//类型
    /**
     * Region filter sent as the id query parameter. It stays -1 until a chip is tapped in
     * onItemClick(int, int), and it is also forwarded as id to most detail screens.
     */
    private int id = -1;//当前区域id
    /**
     * Tab index from the arguments. It decides whether onCreate loads and whether an area_marking
     * broadcast applies here, and it is forwarded as selectIndex or typeNumber to detail and scan
     * screens.
     */
    private int index;//标签页下标
    private SideslipListView gencenter_list;
    private ImageView nocontentImg;//空数据时显示
    /**
     * One-based page number. A value of 1 makes setContent clear the list before filling it;
     * higher values append. A failed list request past page 1 steps it back.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    /**
     * Value taken from each successful load and sent back with every chose_marking reply so the
     * host can read it.
     */
    private int confirmBtn;
    private TextView materialsConfirmTx,materialsUnconfirmedTx,priceDifferenceTx;
    private LinearLayout allChoseLinear;
    private View checkedSelectedView;
    /**
     * Reset to 0 on every page-1 load, so the checkbox always starts unchecked for a freshly
     * cleared list.
     */
    private int isAllChose;//是否全选 0未全选 1全选
    /**
     * Sent as the mRefresh query parameter. The first request from onCreate carries 0, because the
     * field is set to 1 only after _getData has built that URL; every later request carries 1.
     */
    private int mRefresh;//刷新状态
    private RecyclerView mFilterSetRCView;
    private StandardMarkingFilterSetListAdapter mFilterSetAdapter;
    /**
     * Region chips shown above the list. setContent rebuilds them only when the server's regionRow
     * count differs from the current count.
     */
    private List<MealMarking> mFilterList = new ArrayList<>();
    /**
     * Index of the selected chip. It sets state 1 on the matching chip when the chips are rebuilt,
     * and it picks the region reported in every current_marking broadcast.
     */
    private int position;//选中的位置

    private BroadReceiver broad;
    private int isPackageIn;//是否套餐内 0套餐外 1套餐内
    /**
     * When 1, the list request filters by regionPositionChonsedId; any other value filters by
     * bigCategory.
     */
    private int showType;//1 按区域位置查询
    /**
     * Read from the "id" argument. It is both the server-side category filter and the key compared
     * with the currentIndex extra of incoming broadcasts, so only the tab whose value matches
     * replies.
     */
    private int bigCategory;
    /**
     * Changed only by the current_marking_GenerateSubscription_fragment broadcast. It drives
     * select-all visibility, header and row flags, and which rows select-all picks.
     */
    private int isGenerateSubscription;//0：没有点击生成预约详单显示 1：点击了生成预约详单显示可以添加数据
    /**
     * Top-level status of the last load. A value of 1 blocks every swipe action; a value of 2
     * marks rows with isGenerateSubscription 1 when not in generate mode.
     */
    private int mealStatus;//套餐状态 1已提交
    /**
     * Default label that each successful load replaces with packageName; it prefixes the toast
     * shown when a swipe action is blocked.
     */
    private String mPackageStr = "套餐";
    /**
     * Rows in mateScreens whose id matches an entry here are swapped for that entry at the end of
     * setContent.
     */
    private List<Material.MaterialList> matelist = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initView, because initView uses isPackageIn to hide select-all
        // and passes it to the list adapter.
        View view = inflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_new_fragment, container, false);
        // Without arguments every field keeps its default: projectId, stage, index and bigCategory
        // stay 0, so executeLoad will not fetch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            bigCategory = bundle.getInt("id");
            index = bundle.getInt("index");
            isPackageIn = bundle.getInt("isPackageIn");
            showType = bundle.getInt("showType");
        }
        initView(view);
        initSwipeMenu();
        // If onCreate runs again on this instance, the receiver from the earlier run is
        // unregistered first. Without this step each broadcast would be handled, and answered,
        // twice.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        // Every action this receiver can react to; BroadReceiver.onReceive branches on the action
        // string.
        IntentFilter filter = new IntentFilter("area_marking");
        filter.addAction("chose_marking_fragment");
        filter.addAction("confirm_marking_fragment");
        filter.addAction("save_marking_fragment");
        filter.addAction("GenerateSubscription_marking_fragment");
        filter.addAction("single_marking_fragment");
        filter.addAction("current_marking_fragment");
        filter.addAction("current_marking_GenerateSubscription_fragment");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; every broadcast this
        // class sends also sets the app's own package.
        ContextCompat.registerReceiver(getActivity(), broad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Only the first tab loads right away, with a loading dialog. Its first request goes out
        // with mRefresh 0, as explained at the field.
        if(index==0){
            setLoadingDiaLog(true);
            _getData();//数据初始化
            mRefresh = 1;
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Fetches only when a category was supplied. With the default bigCategory of 0 the tab
        // stays empty until a refresh gesture or a broadcast triggers _getData.
        if (bigCategory!=0) {
            _getData();//数据初始化
            mRefresh = 1;
        }
    }

    /**
     * Sends the paged list request with the region filter id, project, stage and mRefresh; the
     * reply reaches onSuccess under tag 357. Example: with bigCategory 5, showType 1 appends
     * "&regionPositionChonsedId=5", and any other showType appends "&bigCategory=5".
     */
    private void _getData() {
        if (showType == 1) {
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterialsv1&version=1&id=" + id + "&projectId=" + projectId + "&stage=" + stage + "&regionPositionChonsedId=" + bigCategory + "&mRefresh=" + mRefresh, pageIndex, Config.pageSize, 357, StandardMarkingNewFragment.this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterialsv1&version=1&id=" + id + "&projectId=" + projectId + "&stage=" + stage + "&bigCategory=" + bigCategory + "&mRefresh=" + mRefresh, pageIndex, Config.pageSize, 357, StandardMarkingNewFragment.this);
        }
    }

    /**
     * Chip callback from the filter adapter. It stores the tapped region id and chip index,
     * reloads page 1 filtered by that region, and broadcasts current_marking with the chip's id,
     * region and name so the host can show the selected region.
     */
    @Override
    public void onItemClick(int id, int position) {
        this.id = id;
        this.position = position;
        // The list is reset to page 1 because the filter changed; appending to the old region's
        // rows would mix two regions in one list.
        pageIndex = 1;
        _getData();
        Intent intent = new Intent();
        intent.setAction("current_marking");
        intent.putExtra("regionId", mFilterList.get(position).id);
        intent.putExtra("region", mFilterList.get(position).region);
        intent.putExtra("regionname", mFilterList.get(position).regionname);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * Wires the horizontal chip strip, the select-all bar, the summary labels, the pull-to-refresh
     * container and the swipe list. The chip adapter and the list adapter both hold the same list
     * objects this class later fills, so refreshing their data means changing those lists and
     * calling notifyDataSetChanged.
     */
    private void initView(View view) {
        mFilterSetRCView = view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        mFilterSetAdapter = new StandardMarkingFilterSetListAdapter(getActivity(), mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        allChoseLinear = (LinearLayout) view.findViewById(R.id.all_chose_linear);
        checkedSelectedView = view.findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this);
        // Hidden at first for out-of-package tabs; setContent and the generate-subscription
        // broadcast later set visibility again from isGenerateSubscription alone.
        if (isPackageIn == 0) {
            allChoseLinear.setVisibility(View.GONE);
        }

        materialsConfirmTx = (TextView) view.findViewById(R.id.materials_confirm_tx);
        materialsUnconfirmedTx = (TextView) view.findViewById(R.id.materials_unconfirmed_tx);
        priceDifferenceTx = (TextView) view.findViewById(R.id.price_difference_tx);
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this.getActivity(), 0.54)));

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both gestures: pull-down reloads page 1 and pull-up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // Adapter callbacks for row selection, detail taps, select-all and count entry; each
        // callback reads rows from mateScreens by the index it receives.
        materialAdapter = new StandardMarkingListNewAdapter(getActivity(), mateScreens, isPackageIn).setPurchaseCountListener(new StandardMarkingListNewAdapter.OwnerCount() {
            /**
             * 点击选中
             * @param selectIndex
             */
            @Override
            public void select(int selectIndex) {
                // On an out-of-package tab outside generate mode, a select opens a detail screen:
                // excess or upgrade rows go to the replace-outside detail with the whole row
                // entity, and other rows go to specification selection with typeNumber 1. In every
                // other case the selection is shared by broadcasting the list.
                if (isPackageIn == 0&& isGenerateSubscription == 0) {
                    if (mateScreens.get(selectIndex).isExcess == 1 || mateScreens.get(selectIndex).isUpgrade == 1) {
                        startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)
                                .putExtra("stage", stage)
                                .putExtra("typeNumber", 2)
                                .putExtra("isUpgrade", mateScreens.get(selectIndex).isUpgrade)
                                .putExtra("selectIndex", index)
                                .putExtra("materialsEntity", (Serializable) mateScreens.get(selectIndex))
                                .putExtra("mChangegoodsId", mateScreens.get(selectIndex).goodsId)
                        );
                    } else {
                        startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class)
                                .putExtra("projectId", projectId)//项目id
                                .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)//材料id
                                .putExtra("regioninfo", mateScreens.get(selectIndex).regioninfo)//包id
                                .putExtra("goodsId", mateScreens.get(selectIndex).goodsId)//当前级材料商品id
                                .putExtra("stage", stage)
                                .putExtra("state", 100)//状态
                                .putExtra("selectIndex", index)//类型
                                .putExtra("typeNumber", 1)//标识
                                .putExtra("id", id)
                        );
                    }
                } else {
                    // The chose_marking_fragment broadcast also reaches this fragment's own
                    // receiver. When currentIndex equals bigCategory, that receiver answers with
                    // chose_marking carrying the list and confirmBtn.
                    Intent intent = new Intent();
                    intent.putExtra("matelist", (Serializable) mateScreens);
                    intent.putExtra("currentIndex", bigCategory);
                    intent.setAction("chose_marking_fragment");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            }

            /**
             * 点击查看详情
             * @param selectIndex
             */
            @Override
            public void clickItem(int selectIndex) {
                // Detail taps use the same routing as a plain row tap, through the private
                // onClick(int).
                StandardMarkingNewFragment.this.onClick(selectIndex);
            }

            /**
             * 全选
             * @param value
             */
            @Override
            public void allSelect(int value) {
                // The value argument is not read; the updated selection travels in the broadcast
                // list itself.
                Intent intent = new Intent();
                intent.putExtra("matelist", (Serializable) mateScreens);
                intent.putExtra("currentIndex", bigCategory);
                intent.setAction("chose_marking_fragment");
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void input(int position, String count) {

            }

            @Override
            public void edit(int position) {

            }

            // Writes the entered count back onto the row object. If parsing throws
            // NumberFormatException, the row keeps its previous count.
            @Override
            public void end(int position, String ptCount) {
                try {
                    Material.MaterialList materialList = mateScreens.get(position);
                    materialList.count = Utils.setDouble(ptCount);
                    mateScreens.set(position, materialList);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Plain row taps reach onItemClick(AdapterView, ...), which forwards the adapter position
        // to onClick(int).
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggles select-all. The bar's icon, the isSelect flag of the rows and the broadcast list
        // are all updated in one pass.
        if (v.getId() == R.id.all_chose_linear) {
            if (isAllChose == 0) {
                isAllChose = 1;
                checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.MaterialList materialList = mateScreens.get(i);
                    // In generate mode on an in-package tab, rows are selected only when state is
                    // neither 0 nor 1 (for example states 2 and 3). In all other cases, only
                    // unconfirmed material rows (state 0, isRegionItem 0) are selected. Rows that
                    // do not qualify keep their current isSelect value.
                    if (isPackageIn == 1 && isGenerateSubscription == 1) {
                        if (materialList.state != 0 && materialList.state != 1) {
                            materialList.isSelect = 1;
                        }
                    } else {
                        if (materialList.state == 0 && materialList.isRegionItem == 0) {//0表示不是标题，未确认的材料
                            materialList.isSelect = 1;
                        }
                    }
                    mateScreens.set(i, materialList);
                }
            } else {
                // Clearing sets isSelect to 0 on every row, headers included, whatever their
                // state.
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.MaterialList materialList = mateScreens.get(i);
                    materialList.isSelect = 0;
                    mateScreens.set(i, materialList);
                }
            }
            // The adapter is refreshed before the broadcast, so the screen already shows the new
            // selection when the host receives the list.
            materialAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("matelist", (Serializable) mateScreens);
            // This sends bigCategory as currentIndex, like select and allSelect.
            // The receiver in this class matches currentIndex against bigCategory.
            intent.putExtra("currentIndex", bigCategory);
            intent.setAction("chose_marking_fragment");
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts at page 1, so setContent replaces the rows instead of
        // appending them.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
        // Posts the plain string "mBottomMarking" on the EventBus, so other subscribers can
        // refresh alongside this list.
        EventBus.getDefault().post("mBottomMarking");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the page before requesting; if the request fails, onFailure steps it back so
        // the next pull-up asks for the same page again.
        pageIndex++;
        setLoadingDiaLog(true);
        _getData();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Both tags first dismiss the loading dialog and end the pull gesture, whatever the reply
        // contains.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 357://前台套餐个人-规格套餐-拟合完成标记
                setContent(result);
                break;
            // After any action result, the list is reloaded from page 1, replacing the existing
            // rows.
            case 732:
                // Shows the server message for any swipe action (return, revoke or delete) before
                // reloading.
                JSONObject object = Utils.jsonIsTrue(result);
                ToastUtils.showShortCenterToast(getActivity(), object.getString("msg"));
                //刷新数据
                pageIndex = 1;
                _getData();
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Only a failed list request past page 1 steps the page back. Failed action requests leave
        // paging alone, and a failed page-1 request keeps page 1.
        if (tag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Parses one list reply. It updates the summary labels and the region chips, appends header
     * and material rows to mateScreens, applies overrides from matelist, and finally broadcasts
     * the list to the host.
     */
    private void setContent(String content) {
        JSONObject object = Utils.jsonIsTrue(content);
        // A status other than 200 shows the message in a dialog and leaves the list, the chips and
        // the labels as they were.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), object.getString("msg"));
        } else {
            // Only page 1 clears the rows and select-all; later pages append to what is already
            // shown.
            if (pageIndex == 1) {
                mateScreens.clear();
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
            }
            JSONObject result = JSON.parseObject(object.getString("data"));
            mPackageStr = result.getString("packageName");
            // Stored as a string in shared preferences under ownerRegionMaterialId, overwritten by
            // each successful load.
            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "ownerRegionMaterialId", result.getIntValue("ownerRegionMaterialId") + "");//用于查看核量
            confirmBtn = result.getIntValue("confirmBtn");
            mealStatus = result.getIntValue("status");
            // Both tab kinds read the same three keys; only the label text differs between
            // in-package and out-of-package.
            if (isPackageIn == 1) {//套餐内判断
                materialsConfirmTx.setText("材料已确认：" + result.getString("confirmCount"));
                materialsUnconfirmedTx.setText("未确认：" + result.getString("unconfirmCount"));
                priceDifferenceTx.setText("需补差价：¥" + result.getString("excessAmount"));
            } else {//套餐外判断
                materialsConfirmTx.setText("材料总数：" + result.getString("confirmCount"));
                materialsUnconfirmedTx.setText("超量：" + result.getString("unconfirmCount"));
                priceDifferenceTx.setText("需补差价：¥" + result.getString("excessAmount"));
            }

            JSONArray regionRow = JSON.parseArray(result.getString("regionRow"));
            // Chips are rebuilt only when the count changes. A reply with the same number of
            // regions keeps the existing chips and their highlight. Example: with 3 chips shown
            // and 4 regions returned, the list is rebuilt and the chip at index position gets
            // state 1.
            if (regionRow != null && mFilterList.size() != regionRow.size()) {
                mFilterList.clear();
                for (int i = 0; i < regionRow.size(); i++) {
                    JSONObject regionRowObj = JSON.parseObject(regionRow.get(i).toString());
                    MealMarking mealMarking = new MealMarking();
                    mealMarking.id = regionRowObj.getIntValue("id");
                    mealMarking.stage = regionRowObj.getIntValue("stage");
                    mealMarking.region = regionRowObj.getString("region");
                    mealMarking.regionname = regionRowObj.getString("name");
                    if (i == position) {
                        mealMarking.state = 1;
                    }
                    mFilterList.add(mealMarking);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                // After a rebuild, tab 0 announces the selected region. If position is beyond the
                // rebuilt list, get throws, the catch logs it, and no broadcast is sent.
                if(index==0){
                    try {
                        //当前选中的区域
                        Intent intent = new Intent();
                        intent.setAction("current_marking");
                        intent.putExtra("regionId", mFilterList.get(position).id);
                        intent.putExtra("region", mFilterList.get(position).region);
                        intent.putExtra("regionname", mFilterList.get(position).regionname);
                        intent.setPackage(getActivity().getPackageName());
                        getActivity().sendBroadcast(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Select-all visibility follows generate mode here, overriding the isPackageIn-based
            // hiding done in initView.
            if (isGenerateSubscription == 1) {
                allChoseLinear.setVisibility(View.VISIBLE);
            } else {
                allChoseLinear.setVisibility(View.GONE);
            }

            // Flattens the tree: each entry of rows becomes one header row, followed by one row
            // per entry of its chilRows. Null entries and missing arrays are skipped, so a region
            // with no chilRows still adds its header.
            JSONArray rows = JSON.parseArray(result.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject oj = JSON.parseObject(rows.get(i).toString());
                    if (oj != null) {
                        Material.MaterialList materialList = new Material.MaterialList();
                        materialList.regioninfo = oj.getIntValue("regionId");
                        materialList.name = oj.getString("regionName");
                        // Headers are marked 2 in generate mode and 1 otherwise. Material rows
                        // never set isRegionItem, and the select-all check treats 0 as a material
                        // row.
                        if (isGenerateSubscription == 1) {//点击生成预约
                            materialList.isRegionItem = 2;
                        } else {
                            materialList.isRegionItem = 1;
                        }
                        // Headers on out-of-package tabs always get 1; on in-package tabs they get
                        // 1 only when the meal status is 2, and 0 otherwise.
                        if (isPackageIn == 0) {
                            materialList.isGenerateSubscription = 1;
                        } else {
                            materialList.isGenerateSubscription = mealStatus == 2 ? 1 : 0;
                        }
                        mateScreens.add(materialList);

                        JSONArray chilRows = JSON.parseArray(oj.getString("chilRows"));
                        if (chilRows != null) {
                            for (int i1 = 0; i1 < chilRows.size(); i1++) {
                                JSONObject oj1 = JSON.parseObject(chilRows.get(i1).toString());
                                if (oj1 != null) {
                                    Material.MaterialList m = new Material.MaterialList();
                                    m.id = oj1.getIntValue("id");//材料id
                                    m.goodsId = oj1.getIntValue("goodsid");//商品id
                                    m.chooseRegionid = oj1.getIntValue("chooseRegionid");//包id
                                    m.regioninfo = oj1.getIntValue("regioninfo");
                                    m.setmealType = oj1.getIntValue("type");//0后台 1前台
                                    m.name = oj1.getString("goodsname");
                                    // ownerState and status both copy the top-level status of the
                                    // reply, so every row of one load carries the same value.
                                    m.ownerState = result.getIntValue("status");
                                    m.state = oj1.getIntValue("state");
                                    m.isExcess = oj1.getIntValue("isExcess");
                                    m.isUpgrade = oj1.getIntValue("isUpgrade");
                                    m.isLimit = oj1.getIntValue("isLimit");
                                    m.isPackageIn = isPackageIn;
                                    m.status = result.getIntValue("status");

                                    m.amout = oj1.getString("amout");//数量
                                    m.HeadImage = oj1.getString("goodsimg");//图片
                                    m.j_Number = oj1.getString("barcode");//条形码
                                    m.model = oj1.getString("brandname");//品牌名称
                                    m.unitname = oj1.getString("unitname");//基本单位
                                    m.Specifications = oj1.getString("spec");//规格
                                    m.otherSpec = oj1.getString("multiSpecStr");//多规格
                                    m.number = oj1.getString("number");//包含
                                    // The same number field is kept as a string and as a double;
                                    // the adapter's end callback later overwrites only the double.
                                    m.count = oj1.getDoubleValue("number");//包含数
                                    m.price = oj1.getString("excessprice");//超量价格
                                    m.ptprice = oj1.getString("price");//套内数价格
                                    // In generate mode every material row gets 2; otherwise it
                                    // gets 1 when the meal status is 2 and 0 for any other status,
                                    // on both tab kinds.
                                    if (isGenerateSubscription == 1) {
                                        m.isGenerateSubscription = 2;
                                    } else {
                                        m.isGenerateSubscription = mealStatus == 2 ? 1 : 0;
                                    }
                                    mateScreens.add(m);
                                }
                            }
                        }

                    }
                }
            }

            // Empty-state swap, decided after all pages so far have been merged; an empty later
            // page does not hide rows already shown.
            if (mateScreens.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }

            // Every row whose id equals an entry's id in matelist is replaced by that entry
            // object; if several entries share an id, the last one wins. The check runs against
            // every row, headers included.
            for (int i = 0; i < mateScreens.size(); i++) {
                for (int j = 0; j < matelist.size(); j++) {
                    if (mateScreens.get(i).id == matelist.get(j).id) {
                        mateScreens.set(i, matelist.get(j));
                    }
                }
            }
            materialAdapter.notifyDataSetChanged();
            // Each successful load pushes the whole list and confirmBtn to the host as
            // chose_marking. A failure while sending is caught and logged, so the list still stays
            // on screen.
            try {
                Intent intent = new Intent();
                intent.putExtra("matelist", (Serializable) mateScreens);
                intent.putExtra("confirmBtn", confirmBtn);

                intent.setAction("chose_marking");
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position maps one-to-one onto mateScreens, so header rows reach the same
        // routing as material rows.
        onClick(position);
    }

    /**
     * Routes a row to a detail screen. On out-of-package tabs, excess or upgrade rows open the
     * replace-outside detail; other rows open specification selection with isEdit 1 and typeNumber
     * 2, unlike the select callback, which sends typeNumber 1 and no isEdit. On in-package tabs
     * the row state decides the screen: 3 opens the confirm detail, 2 opens the replace detail
     * with the row entity, 1 opens the material detail with typeNumber 2, and any other state
     * opens the material detail without typeNumber.
     */
    private void onClick(int selectIndex) {
        if (isPackageIn == 0) {//套餐外
            if (mateScreens.get(selectIndex).isExcess == 1 || mateScreens.get(selectIndex).isUpgrade == 1) {
                startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("isUpgrade", mateScreens.get(selectIndex).isUpgrade)
                        .putExtra("selectIndex", index)
                        .putExtra("materialsEntity", (Serializable) mateScreens.get(selectIndex))
                        .putExtra("mChangegoodsId", mateScreens.get(selectIndex).goodsId)
                );
            } else {
                startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class)
                        .putExtra("projectId", projectId)//项目id
                        .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)//材料id
                        .putExtra("regioninfo", mateScreens.get(selectIndex).regioninfo)//包id
                        .putExtra("goodsId", mateScreens.get(selectIndex).goodsId)//当前级材料商品id
                        .putExtra("isEdit", 1)
                        .putExtra("stage", stage)
                        .putExtra("state", 100)//状态
                        .putExtra("selectIndex", index)//类型
                        .putExtra("typeNumber", 2)//标记
                        .putExtra("id", id)
                );
            }
        } else {
            if (mateScreens.get(selectIndex).state == 3) {
                //跳转核量详情
                startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                        .putExtra("projectId", projectId)//项目id
                        .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)//材料id
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)//类型
                        .putExtra("typeNumber", 2)//标识
                        .putExtra("id", id)
                );
            } else if (mateScreens.get(selectIndex).state == 2) {
                //跳替换详情
                startActivity(new Intent(getActivity(), StandardMealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)//项目id
                        .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)//材料id
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)//标识
                        .putExtra("selectIndex", index)//类型
                        .putExtra("materialsEntity", mateScreens.get(selectIndex))
                        .putExtra("mChangegoodsId", mateScreens.get(selectIndex).goodsId)//当前替换材料商品id
                );
            } else if (mateScreens.get(selectIndex).state == 1) {
                //到材料详情
                startActivity(new Intent(getActivity(), StandardMealDetailActivity.class)
                        .putExtra("projectId", projectId)//项目id
                        .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)//材料id
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)//标识
                        .putExtra("selectIndex", index)//类型
                        .putExtra("id", id)
                );
            } else {  //其他跳转到详情
                startActivity(new Intent(getActivity(), StandardMealDetailActivity.class)
                        .putExtra("projectId", projectId)//项目id
                        .putExtra("regionmaterilid", mateScreens.get(selectIndex).id)//材料id
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)//类型
                        .putExtra("id", id)
                );
            }
        }

    }

    /**
     * 创建侧滑菜单及其点击处理
     */
    void initSwipeMenu() {
        // 创建侧滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the swipe items from the view type the adapter reports. Type 1 gets three
            // items on in-package tabs or a single delete item on out-of-package tabs; type 2 gets
            // a single revoke item only on in-package tabs; any other type gets no items. Each
            // item's order of addition becomes the menuIndex handled in onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                int viewType = menu.getViewType();
                switch (viewType) {
                    case 1:
                        if (isPackageIn != 0) {//套餐内
                            createMenu(menu);
                        } else {//套餐外
                            createMenuDelete(menu);
                        }
                        break;
                    case 2:
                        if (isPackageIn != 0) {//套餐内
                            createMenuRevoke(menu);
                        }
                        break;
                }
            }

            // Adds three 60dp items with white 15-size titles, in the order return, replace,
            // confirm. Their positions 0, 1 and 2 are the menuIndex cases below, so reordering
            // them changes which action each button runs.
            private void createMenu(SwipeMenu menu) {

                // create "return" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(246, 86, 77)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                deleteItem.setTitle("退料");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
                // create "replace" item
                SwipeMenuItem replaceItem = new SwipeMenuItem(getActivity());
                // set item background
                replaceItem.setBackground(new ColorDrawable(Color.rgb(0x07, 0xbe, 0xAb)));//7 190 171
                // set item width
                replaceItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                replaceItem.setTitle("更换");
                // set item title fontsize
                replaceItem.setTitleSize(15);
                // set item title font color
                replaceItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(replaceItem);
                // create "confirm" item
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xf4)));//蓝色 20 164 244
                // set item width
                openItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                openItem.setTitle("确认");
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }

            // A single grey item at menuIndex 0; it is handled as a revoke because its view type
            // is not 1.
            private void createMenuRevoke(SwipeMenu menu) {

                // create "revoke" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));//201 201 206
                // set item width
                deleteItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                deleteItem.setTitle("撤销");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

            // A single red item at menuIndex 0; on out-of-package tabs menuIndex 0 always means
            // delete.
            private void createMenuDelete(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));//249 63 37
                // set item width
                deleteItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        gencenter_list.setMenuCreator(creator);

        // listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int menuIndex) {
                // A meal status of 1 blocks every swipe action, for every row and every item, with
                // a toast built from the package label of the last load.
                if(mealStatus==1){
                    ToastUtils.showShortCenterToast(getContext(),mPackageStr+"已提交");
                    return false;
                }
                switch (menuIndex) {
                    // menuIndex 0 means a different action per tab and row type: return for
                    // in-package type-1 rows, revoke for other in-package rows, and delete on
                    // out-of-package tabs. Each waits for a confirming dialog and replies under
                    // tag 732, which reloads page 1.
                    case 0:
                        if (isPackageIn != 0) {
                            if (menu.getViewType() == 1) {
                                new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否退料？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setLoadingDiaLog(true);
                                        // Sends the return request with the row id, project and
                                        // stage; the final position is read only when the user
                                        // confirms.
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=backregionmaterial&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMarkingNewFragment.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                            } else {
                                new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setLoadingDiaLog(true);
                                        // Sends the revoke request with the same parameters as the
                                        // return request, using a different action name.
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMarkingNewFragment.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                            }
                        } else {//套餐外
                            //删除
                            new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否删除？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Excess rows are refused after the user confirms; a toast
                                    // explains why, and no request is sent.
                                    if (mateScreens.get(position).isExcess == 1) {
                                        ToastUtils.showShortCenterToast(getActivity(), "超量数材料不能删除！");
                                        return;
                                    }
                                    setLoadingDiaLog(true);
                                    // Delete identifies the row by its chooseRegionid, goodsId and
                                    // row id together.
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial" +
                                            "&projectId=" + projectId + "&chonseRegionId=" + mateScreens.get(position).chooseRegionid + "&goodsId=" + mateScreens.get(position).goodsId + "&regionmaterialid=" + mateScreens.get(position).id, 732, StandardMarkingNewFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                        }
                        break;
                    // menuIndex 1 exists only in the three-item menu of in-package type-1 rows; it
                    // lets the user pick scan-based or list-based replacement.
                    case 1://更换
                        ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                        dialog.builder();
                        dialog.setTitle("请选择更换材料的方式");
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.addSheetItem("扫码更换", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int myItemId) {
                                        //扫码更换
                                        Intent intentCir = new Intent(getContext(), CaptuActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("num", 3);
                                        intentCir.putExtra("data", bundle);
                                        // The scanner gets the row id, stage, project and the tab
                                        // index as typeNumber, together with the data bundle and
                                        // ChoiceType extras.
                                        intentCir.putExtra("id", mateScreens.get(position).id);
                                        intentCir.putExtra("stage", stage);
                                        intentCir.putExtra("setmealtype", 0);
                                        intentCir.putExtra("projectId", projectId);
                                        intentCir.putExtra("typeNumber", index);
                                        intentCir.putExtra("ChoiceType", 2);
                                        startActivity(intentCir);
                                    }
                                });
                        dialog.addSheetItem("选材更换", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int myItemId) {
                                        //选材更换
                                        if (mateScreens.get(position).setmealType == 0) {//后台
                                            startActivity(new Intent(getContext(), MealMaterialsReplaceListActivity.class)
                                                    .putExtra("projectId", projectId)
                                                    .putExtra("regionmaterilid", mateScreens.get(position).id)//材料id
                                                    .putExtra("stage", stage)
                                                    .putExtra("typeNumber", 1)//标识
                                                    .putExtra("selectIndex", index)//类型
                                                    .putExtra("id", id)
                                            );
                                        } else {//前台
                                            Intent intent = new Intent(getContext(), OwnerRecordActivity.class);
                                            intent.putExtra("status", 1);//1 选材
                                            intent.putExtra("projectId", projectId);
                                            intent.putExtra("stage", stage);
                                            intent.putExtra("id", id);
                                            intent.putExtra("ptprice", "0");//包内数
                                            intent.putExtra("chonseRegionId", mateScreens.get(position).id);
                                            intent.putExtra("typeNumber", index);
                                            intent.putExtra("ChoiceType", 2);
                                            startActivity(intent);
                                        }
                                    }
                                });
                        dialog.show();
                        break;
                    // Opens the confirm detail with the row's package id and typeNumber 1; the
                    // state-3 route in onClick(int) opens the same screen with typeNumber 2 and no
                    // package id.
                    case 2://确认
                        //进入核量详情
                        startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                                .putExtra("projectId", projectId)//项目id
                                .putExtra("regionmaterilid", mateScreens.get(position).id)//材料id
                                .putExtra("chonseRegionId", mateScreens.get(position).chooseRegionid)//包id
                                .putExtra("stage", stage)
                                .putExtra("selectIndex", index)//类型
                                .putExtra("typeNumber", 1)//标识
                                .putExtra("id", id)
                        );
                        break;
                }
                // Returns false for every index, including the blocked case above.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the view is torn down; the receiver stays registered until onDestroy.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts keep arriving between
        // onDestroyView and onDestroy.
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Answers host requests. Most actions reply only when currentIndex matches bigCategory and
     * re-broadcast mateScreens under a reply action; the generate-subscription action instead
     * changes local row flags.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("area_marking")) {//刷新当前标签页数据
                // Matched by tab index. The -1 default means a broadcast without selectIndex never
                // matches a tab index of 0 or more.
                if (index == intent.getIntExtra("selectIndex", -1)) {
                    pageIndex = 1;
                    _getData();
                }
            } else if (intent.getAction().equals("chose_marking_fragment")) {//广播数据
                // The currentIndex default is 0, so a tab whose bigCategory is 0 also answers
                // broadcasts that carry no currentIndex.
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("matelist", (Serializable) mateScreens);
                    intent1.setAction("chose_marking");
                    intent1.putExtra("confirmBtn", confirmBtn);
                    intent1.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent1);
                }
            } else if (intent.getAction().equals("single_marking_fragment")) {
                // Replies exactly as the chose_marking_fragment branch does: same list, same
                // confirmBtn, same reply action.
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("matelist", (Serializable) mateScreens);
                    intent2.putExtra("confirmBtn", confirmBtn);
                    intent2.setAction("chose_marking");
                    intent2.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent2);
                }
            } else if (intent.getAction().equals("confirm_marking_fragment")) {//核量  数据监听
                // The confirm reply carries only the list, without confirmBtn.
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent intent3 = new Intent();
                    intent3.putExtra("matelist", (Serializable) mateScreens);
                    intent3.setAction("confirm_marking");
                    intent3.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent3);
                }
            } else if (intent.getAction().equals("save_marking_fragment")) {
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent intent4 = new Intent();
                    intent4.putExtra("matelist", (Serializable) mateScreens);
                    intent4.setAction("save_marking");
                    intent4.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent4);
                }
            } else if (intent.getAction().equals("GenerateSubscription_marking_fragment")) {//生成预约
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent intent5 = new Intent();
                    intent5.putExtra("matelist", (Serializable) mateScreens);
                    intent5.setAction("GenerateSubscription_marking");
                    intent5.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent5);
                }
            } else if (intent.getAction().equals("current_marking_fragment")) {//当前选中区域
                // The non-empty check avoids reading a chip when no regions have loaded yet; the
                // reported region is the one at the stored chip index.
                if (bigCategory == intent.getIntExtra("currentIndex", 0)&& mFilterList.size()>0) {
                    Intent intent6 = new Intent();
                    intent6.setAction("current_marking");
                    intent6.putExtra("regionId", mFilterList.get(position).id);
                    intent6.putExtra("region", mFilterList.get(position).region);
                    intent6.putExtra("regionname", mFilterList.get(position).regionname);
                    intent6.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent6);
                }
            } else if (intent.getAction().equals("current_marking_GenerateSubscription_fragment")) {//监听生成预约详单状态
                // This branch has no currentIndex check, so every registered tab switches mode
                // together. A missing extra counts as 0, which leaves generate mode.
                isGenerateSubscription = intent.getIntExtra("isGenerateSubscription", 0);
                if (isGenerateSubscription == 1) {
                    allChoseLinear.setVisibility(View.VISIBLE);
                } else {
                    allChoseLinear.setVisibility(View.GONE);
                }
                // Header rows (isRegionItem above 0) switch to 2 or back to 1, and every row gets
                // isGenerateSubscription 2 or 1. Example: with isGenerateSubscription 1, headers
                // become 2 and all rows get 2; with 0, headers become 1 and all rows get 1,
                // including rows that setContent had given 0.
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.MaterialList materialList = mateScreens.get(i);
                    if (materialList.isRegionItem > 0) {
                        if (isGenerateSubscription == 1) {
                            materialList.isRegionItem = 2;
                        } else {
                            materialList.isRegionItem = 1;
                        }
                    }
                    if (isGenerateSubscription == 1) {
                        materialList.isGenerateSubscription = 2;
                    } else {
                        materialList.isGenerateSubscription = 1;
                    }
                    mateScreens.set(i, materialList);
                    materialAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
