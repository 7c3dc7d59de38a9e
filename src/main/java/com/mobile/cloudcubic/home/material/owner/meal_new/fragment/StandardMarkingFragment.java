/*
 * Shows one region's package materials for an owner's material selection, loaded page by page from
 * the server, with a horizontal strip of positions that filters the list. Pull-down, pull-up,
 * strip taps and host broadcasts all go through _getData, and onSuccess sends request code 357 to
 * setContent, which rebuilds mateScreens. Code 732 answers the swipe-menu actions and starts a
 * fresh first-page load. The fragment shares mateScreens with its host through broadcasts: it
 * takes actions ending in "_fragment", checks an id extra against its own, and answers under the
 * action name without that suffix.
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
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.StandardMarkingListAdapter;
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
 * Acts as its own listener for the pull-to-refresh view, the list rows, the all-select bar and the
 * position strip. Both network calls pass this instance as the callback, so every reply comes back
 * to onSuccess or onFailure, where the request code tells them apart.
 */
public class StandardMarkingFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener, View.OnClickListener, StandardMarkingFilterSetListAdapter.onFilterSetClick {

    private PullToRefreshScrollView mScrollView;//刷新
    /**
     * 1-based page number sent with each list request. At 1 the reply replaces mateScreens; any
     * larger value appends to it.
     */
    private int pageIndex = 1;
    /**
     * Copied from the reply's confirmBtn field and passed to the host with each "chose_marking"
     * broadcast; nothing else here reads it.
     */
    private int confirmBtn;//按钮是否显示
    private StandardMarkingListAdapter materialAdapter;
    private SideslipListView gencenter_list;
    private StandardMarkingFilterSetListAdapter mFilterSetAdapter;
    private RecyclerView mFilterSetRCView;
    /**
     * Identity of this fragment's list. It is sent as the request's id and compared with the
     * currentIndex extra, so only the matching fragment answers a host broadcast. newInstance
     * fills it with the project id.
     */
    private int id;
    private TextView materialsConfirmTx;//材料已确认
    private TextView materialsUnconfirmedTx;//未确定
    private TextView priceDifferenceTx;//需补差价
    /**
     * Tab position from the arguments. Only index 0 loads in onCreate, and the value goes out as
     * selectIndex or typeNumber, so an "area_marking" broadcast that carries it back reloads this
     * fragment.
     */
    private int index;

    /**
     * Rows shown by materialAdapter. The adapter holds this same list object, so it is changed in
     * place, followed by notifyDataSetChanged, and never reassigned.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<Material.MaterialList>();//所有材料
    /**
     * 0 or 1. Toggled by the all-select bar and reset to 0 whenever page 1 is loaded.
     */
    private int isAllChose; // 是否全选
    private View checkedSelectedView;//全选

    /**
     * Positions shown in the horizontal strip. mFilterSetAdapter holds this list, so it too is
     * cleared and refilled in place.
     */
    private List<MealMarking> mFilterList = new ArrayList<>();
    /**
     * Kept in a field so that a later onCreate and onDestroy can unregister the same receiver
     * instance that was registered.
     */
    private BroadReceiver broad;
    private int projectId;
    private int stage;
    /**
     * Sent as the request's mRefresh parameter. It is 0 for the first load and 1 after it, except
     * for the one reload after a 732 reply, which goes out with 0.
     */
    private int mRefresh;
    /**
     * The reply's package status. A value of 1 blocks every swipe-menu action. A value of 2 gives
     * rows isGenerateSubscription 1 while subscription mode is off.
     */
    private int mealStatus;//提交状态
    /**
     * Replaced by the reply's packageName and used as the prefix of the toast shown when a swipe
     * action is refused.
     */
    private String mPackageStr = "套餐";
    private ImageView nocontentImg;
    private LinearLayout allChoseLinear;
    /**
     * isGenerateSubscription is 0 or 1 and is set only by the
     * "current_marking_GenerateSubscription_fragment" broadcast. positionId is the strip position
     * sent with each request and stays 0 until a strip item is tapped.
     */
    private int isGenerateSubscription, positionId;
    /**
     * Read once from the arguments. Row taps and swipe menus take the in-package branches for any
     * nonzero value, while setContent and the all-select loop test for exactly 1.
     */
    private int isPackageIn; // 区分是套内还是现有类型
    /**
     * Strip index that gets state 1 when mFilterList is rebuilt.
     */
    private int position;
    /**
     * At the end of setContent, any fetched row whose id matches an entry here is replaced by that
     * entry.
     */
    private List<Material.MaterialList> matelist = new ArrayList<>();
    /**
     * Builds the fragment for a project. The same value goes into both projectId and id. stage,
     * index and isPackageIn are not put in the bundle, so onCreate reads them as 0: the fragment
     * loads at once and hides the all-select bar.
     */
    public static StandardMarkingFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId",projectId);
        bundle.putInt("id",projectId);
        StandardMarkingFragment fragment = new StandardMarkingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_fragment, container, false);
        Bundle bundle = this.getArguments();
        // Arguments are read before initView because initView hides the all-select bar when
        // isPackageIn is 0.
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
            isPackageIn = bundle.getInt("isPackageIn");
        }
        initView(layout);
        initSwipeMenu();
        // Removes any receiver left from an earlier onCreate of this instance before registering a
        // new one, so the fragment never answers a broadcast twice.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        // Registers all seven actions the BroadReceiver branches on. An action added to the
        // receiver must also be added to this filter, or it will never arrive.
        IntentFilter filter = new IntentFilter("area_marking");
        filter.addAction("chose_marking_fragment");
        filter.addAction("confirm_marking_fragment");
        filter.addAction("save_marking_fragment");
        filter.addAction("GenerateSubscription_marking_fragment");
        filter.addAction("single_marking_fragment");
        filter.addAction("current_marking_GenerateSubscription_fragment");
        getActivity().registerReceiver(broad, filter);
        // Only the first tab loads here; the others wait for executeLoad. mRefresh is set after
        // the call, so this first request goes out with mRefresh 0.
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
            mRefresh = 1;
        }
        return layout;
    }

    @Override
    protected void executeLoad() {
        // Loads only when id is nonzero. As in onCreate, mRefresh becomes 1 only after the request
        // has been built with its earlier value.
        if (id != 0) {
            _getData();
            mRefresh = 1;
        }
    }


    /**
     * Posts the list request for pageIndex with Config.pageSize rows, tagged 357 so onSuccess
     * passes the reply to setContent. Every parameter is read from a field at the moment of the
     * call, so callers must set pageIndex, positionId and mRefresh before calling.
     */
    private void _getData() {
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ClientChoseMaterial/getpackageregionmaterials",
                pageIndex, Config.pageSize,
                357,
                mapParameter(put("version", 1), put("id", id),
                        put("stage", stage), put("positionId", positionId),
                        put("mRefresh", mRefresh), put("projectId", projectId)), this);
    }

    /**
     * Binds the summary texts, the horizontal position strip, the all-select bar, the empty-list
     * image and the material list, and wires each to this fragment or to the adapter callback
     * below.
     */
    private void initView(View view) {
        materialsConfirmTx = (TextView) view.findViewById(R.id.materials_confirm_tx);
        materialsUnconfirmedTx = (TextView) view.findViewById(R.id.materials_unconfirmed_tx);
        priceDifferenceTx = (TextView) view.findViewById(R.id.price_difference_tx);
        mFilterSetRCView = (RecyclerView) view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        mFilterSetAdapter = new StandardMarkingFilterSetListAdapter(getActivity(), mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        allChoseLinear = (LinearLayout) view.findViewById(R.id.all_chose_linear);
        checkedSelectedView = view.findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this);

        // Hides the all-select bar up front for rows outside the package. setContent and the
        // subscription broadcast later reset its visibility from isGenerateSubscription.
        if (isPackageIn == 0) {
            allChoseLinear.setVisibility(View.GONE);
        }

        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(),0.54));
        nocontentImg.setLayoutParams(imageLayoutParams);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both callbacks: pull-down reloads page 1 and pull-up fetches the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // Callbacks from controls inside each row of the adapter. Each position indexes
        // mateScreens directly.
        materialAdapter = new StandardMarkingListAdapter(getActivity(), mateScreens,isPackageIn).setPurchaseCountListener(new StandardMarkingListAdapter.OwnerCount() {
            @Override
            public void select(int position) {
                // Outside the package and with subscription mode off, a select picks a detail
                // screen the same way onClick(int) does, but it sends typeNumber 1 and no isEdit
                // to the specification screen. In every other case it only sends the current list
                // through the fragment broadcast. This fragment's own receiver answers that
                // broadcast with "chose_marking", so the host gets the updated selection.
                if (isPackageIn == 0 && isGenerateSubscription == 0) {

                    // Excess or upgraded rows go to the outside-replacement screen with the whole
                    // row serialized. Other rows open specification selection with state 100.
                    if (mateScreens.get(position).isExcess == 1 || mateScreens.get(position).isUpgrade == 1) {

                        startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(position).id)
                                .putExtra("stage", stage)
                                .putExtra("typeNumber", 2)
                                .putExtra("isUpgrade", mateScreens.get(position).isUpgrade)
                                .putExtra("selectIndex", index)
                                .putExtra("materialsEntity", (Serializable) mateScreens.get(position))
                                .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
                    } else {
                        startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(position).id)
                                .putExtra("regioninfo", mateScreens.get(position).regioninfo)
                                .putExtra("goodsId", mateScreens.get(position).goodsId)
                                .putExtra("stage", stage)
                                .putExtra("state", 100)
                                .putExtra("selectIndex", index)
                                .putExtra("typeNumber", 1)
                                .putExtra("id", id));
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("matelist", (Serializable) mateScreens);
                    intent.putExtra("currentIndex", id);
                    intent.setAction("chose_marking_fragment");
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void input(int position, String s) {

            }

            @Override
            public void end(int position, String et) {
                // Stores the typed amount as the row's count. If parsing throws
                // NumberFormatException, the trace is printed and the assignment never runs, so
                // bad text leaves the old count in place.
                try {
                    Material.MaterialList entity = mateScreens.get(position);
                    entity.count = Utils.setDouble(et);
                    mateScreens.set(position, entity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickItem(int position) {
                // Clicks on controls inside a row use the same routing as tapping the list row
                // itself.
                onClick(position);
            }

            @Override
            public void edit(int position) {

            }
        });
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starts again from page 1, so setContent clears mateScreens and the all-select state. It
        // also posts the string "mBottomMarking" on EventBus so any subscriber to it can refresh
        // at the same time.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
        EventBus.getDefault().post("mBottomMarking");
    }

    /**
     * Each pull-up asks for the next page; pageIndex is rolled back on failure, so a failed
     * page is asked for again on the next pull.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        setLoadingDiaLog(true);
        _getData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Closes the loading dialog and the pull spinner first, for both request codes.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 357:
                //表示已经得到了服务器返回的数据，并且得到数据之后的相应操作
                setContent(result);
                break;
            // Reply to a swipe-menu action. It shows the server's msg, then reloads page 1 with
            // mRefresh 0 for that one request. _getData reads the value when it builds its
            // parameters, so setting mRefresh back to 1 right afterwards does not change the
            // request already sent.
            case 732:
                JSONObject obj = Utils.jsonIsTrue(result);
                ToastUtils.showShortCenterToast(getActivity(), obj.getString("msg"));
                mRefresh = 0;
                pageIndex = 1;
                _getData();
                mRefresh = 1;
                break;
        }

    }

    /**
     * Parses one page of the list reply. A status other than 200 shows the server's message and
     * leaves everything unchanged. Page 1 clears the rows and the all-select state, while later
     * pages append. It then updates the summary texts, the strip, the rows and the empty view. It
     * ends by broadcasting "chose_marking" with the whole list and confirmBtn, so the host is in
     * step after every load.
     */
    private void setContent(String result) {
        JSON json1 = Utils.jsonIsTrue(result);
        JSONObject jsonobject1 = (JSONObject) json1;
        if (jsonobject1.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobject1.getString("msg"));
            return;
        }

        if (pageIndex == 1) {
            mateScreens.clear();
            isAllChose = 0;
            checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
        }

        String data = jsonobject1.getString("data");
        JSONObject jsObject = JSON.parseObject(data);
        mPackageStr = jsObject.getString("packageName");
        // Saves the latest ownerRegionMaterialId in shared preferences as a string, overwriting it
        // on every page.
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "ownerRegionMaterialId", jsObject.getIntValue("ownerRegionMaterialId") + "");
        confirmBtn = jsObject.getIntValue("confirmBtn");
        mealStatus = jsObject.getIntValue("status");

        // With isPackageIn 1, the three counters are labelled as confirmed, unconfirmed and amount
        // to pay. Any other value reuses the same reply fields, labelled as total count and excess
        // count.
        if (isPackageIn == 1) {
            materialsConfirmTx.setText("材料已确认：" + jsObject.getString("confirmCount"));
            materialsUnconfirmedTx.setText("未确认：" + jsObject.getString("unconfirmCount"));
            priceDifferenceTx.setText("需补差价：¥" + jsObject.getString("excessAmount"));
        } else {
            materialsConfirmTx.setText("材料总数：" + jsObject.getString("confirmCount"));
            materialsUnconfirmedTx.setText("超量：" + jsObject.getString("unconfirmCount"));
            priceDifferenceTx.setText("需补差价：¥" + jsObject.getString("excessAmount"));
        }

        JSONArray positionList = JSON.parseArray(jsObject.getString("positionList"));

        // The strip is rebuilt only when the number of positions changes, so an unchanged count
        // keeps the current highlight. On a rebuild, the entry at index position gets state 1.
        // Example: on the first load, five positions with position 0 highlight the first entry.
        if (positionList != null && mFilterList.size() != positionList.size()) {
            mFilterList.clear();
            for (int i = 0; i < positionList.size(); i++) {
                JSONObject item = JSON.parseObject(positionList.get(i).toString());
                MealMarking mealMarking = new MealMarking();
                mealMarking.id = item.getIntValue("id");
                mealMarking.stage = item.getIntValue("stage");
                mealMarking.region = item.getString("region");
                mealMarking.regionname = item.getString("name");
                if (i == position) {
                    mealMarking.state = 1;
                }
                mFilterList.add(mealMarking);
            }
            mFilterSetAdapter.notifyDataSetChanged();
        }
        // After every load, the all-select bar is shown only in subscription mode, overriding the
        // hiding done in initView.
        if (isGenerateSubscription == 1) {
            allChoseLinear.setVisibility(View.VISIBLE);

        } else {
            allChoseLinear.setVisibility(View.GONE);

        }
        JSONArray jsondata = JSON.parseArray(jsObject.getString("firstregionmaterials"));
        if (jsondata != null) {
            for (int i = 0; i < jsondata.size(); i++) {
                JSONObject jsdata = JSON.parseObject(jsondata.get(i).toString());
                if (jsdata != null) {

                    Material.MaterialList materia = new Material.MaterialList(); // 材料实例
                    materia.id = jsdata.getIntValue("id");//材料或者商品ID
                    materia.goodsId = jsdata.getIntValue("goodsid");//商品id
                    materia.chooseRegionid = jsdata.getIntValue("chooseRegionid");//选材产品区域
                    materia.regioninfo = jsdata.getIntValue("regioninfo");
                    materia.setmealType = jsdata.getIntValue("type");//产品类型
                    materia.name = jsdata.getString("goodsname");//商品名称
                    materia.ownerState = jsObject.getIntValue("status");//套餐状态（0：未生成、1已提交、2：已生成待提交、3：已退回、4：已修改待确定、5：取消修改）
                    materia.state = jsdata.getIntValue("state"); //状态
                    materia.isExcess = jsdata.getIntValue("isExcess");//是否超量 0：不是、1：是
                    materia.isUpgrade = jsdata.getIntValue("isUpgrade");//是否升级材料（1：是 、0：否）
                    materia.isLimit = jsdata.getIntValue("isLimit");

                    // Every row carries the fragment's isPackageIn and the package status, so the
                    // adapter gets both with each row.
                    materia.isPackageIn = isPackageIn;
                    materia.status = jsObject.getIntValue("status");

                    materia.amout = jsdata.getString("amout");//套内材料数量
                    materia.HeadImage = jsdata.getString("goodsimg");//图片
                    materia.j_Number = jsdata.getString("barcode");//商品编码
                    materia.model = jsdata.getString("brandname");//商品品牌
                    materia.unitname = jsdata.getString("unitname");//商品单位
                    materia.Specifications = jsdata.getString("spec");//规格
                    materia.otherSpec = jsdata.getString("multiSpecStr");//多规格字符串

                    materia.number = jsdata.getString("number");//套内材料数量
                    // The number field is kept both as the raw string and parsed as count. end()
                    // later overwrites only count.
                    materia.count = jsdata.getDoubleValue("number");//套内材料数量
                    materia.price = jsdata.getString("excessprice");//超量价格
                    materia.ptprice = jsdata.getString("price");//套餐内
                    // A row's flag is 2 in subscription mode, 1 when the package status is 2, and
                    // 0 otherwise. Example: status 2 with the mode off gives 1.
                    if (isGenerateSubscription == 1) {
                        materia.isGenerateSubscription = 2;
                    } else {
                        materia.isGenerateSubscription = mealStatus == 2 ? 1 : 0;
                    }
                    mateScreens.add(materia);
                }
            }
        }

        // An empty list, including a first page with no rows, swaps the list for the no-content
        // image.
        if (mateScreens.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }

        // Replaces each fetched row that has an id found in matelist. If matelist holds the same
        // id more than once, the last match wins because the inner loop keeps going.
        for (int i = 0; i < mateScreens.size(); i++) {
            for (int m = 0; m < matelist.size(); m++) {
                if (mateScreens.get(i).id == matelist.get(m).id) {
                    mateScreens.set(i, matelist.get(m));
                }
            }
        }

        materialAdapter.notifyDataSetChanged();
        // getActivity() returns null once the fragment is detached. The catch keeps a late reply
        // from crashing the app when sendBroadcast is called on null.
        try {
            Intent intent = new Intent();
            intent.putExtra("matelist", (Serializable) mateScreens);
            intent.putExtra("confirmBtn", confirmBtn);
            intent.setAction("chose_marking");
            getActivity().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        // Only a failed list request past page 1 rolls pageIndex back. A failed 732 action or a
        // failed first page leaves it as it is.
        if (requestCode == 357 && pageIndex > 1) {
            pageIndex--;
        }

    }

    @Override
    public void onItemClick(int position, int index) {
        // Strip tap. The first argument becomes the positionId sent with the request, and the
        // second becomes the strip index highlighted on a rebuild. Then page 1 is reloaded.
        positionId = position;
        this.position = index;
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
    }

    @Override
    public void onClick(View v) {
        // All-select toggle. Turning it on marks only eligible rows: with isPackageIn 1 and
        // subscription mode on, rows whose state is neither 0 nor 1; in every other case, rows
        // with state 0. Turning it off clears isSelect on every row. Either way, the list is
        // redrawn and sent through the fragment broadcast, and the reply carries the new selection
        // to the host.
        if (v.getId() == R.id.all_chose_linear) {
            // 全选
            if (isAllChose == 0) {
                isAllChose = 1;
                checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.MaterialList tm = mateScreens.get(i);
                    if (isPackageIn == 1 && isGenerateSubscription == 1) {
                        if (tm.state != 0 && tm.state != 1) {
                            tm.isSelect = 1;
                        }
                    } else {

                        if (tm.state == 0) {
                            tm.isSelect = 1;
                        }
                    }
                    mateScreens.set(i, tm);
                }

            } else {
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.MaterialList tm = mateScreens.get(i);
                    tm.isSelect = 0;
                    mateScreens.set(i, tm);
                }
            }
            materialAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("matelist", (Serializable) mateScreens);
            intent.putExtra("currentIndex", id);
            intent.setAction("chose_marking_fragment");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Every action except the subscription switch is a request from the host. If the extra matches
     * this fragment, the receiver answers with mateScreens under the action name minus
     * "_fragment". The chose and single actions both answer "chose_marking" and include
     * confirmBtn; confirm, save and GenerateSubscription answer without it.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("area_marking")) {
                // The tab match uses selectIndex with a default of -1, so an intent without that
                // extra matches no tab whose index is 0 or more. A match reloads page 1 without
                // showing the loading dialog.
                if (index == intent.getIntExtra("selectIndex", -1)) {
                    pageIndex = 1;
                    _getData();
                }
            } else if (intent.getAction().equals("chose_marking_fragment")) {
                // currentIndex defaults to 0, so an intent without that extra reaches a fragment
                // whose id is 0.
                if (id == intent.getIntExtra("currentIndex", 0)) {
                    Intent pintent = new Intent();
                    pintent.putExtra("matelist", (Serializable) mateScreens);
                    pintent.setAction("chose_marking");
                    pintent.putExtra("confirmBtn", confirmBtn);
                    getActivity().sendBroadcast(pintent);
                }
            } else if (intent.getAction().equals("single_marking_fragment")) {
                if (id == intent.getIntExtra("currentIndex", 0)) {
                    Intent pintent = new Intent();
                    pintent.putExtra("matelist", (Serializable) mateScreens);
                    pintent.putExtra("confirmBtn", confirmBtn);
                    pintent.setAction("chose_marking");
                    getActivity().sendBroadcast(pintent);
                }
            } else if (intent.getAction().equals("confirm_marking_fragment")) {
                if (id == intent.getIntExtra("currentIndex", 0)) {
                    Intent pintent = new Intent();
                    pintent.putExtra("matelist", (Serializable) mateScreens);
                    pintent.setAction("confirm_marking");
                    getActivity().sendBroadcast(pintent);
                }
            } else if (intent.getAction().equals("save_marking_fragment")) {
                if (id == intent.getIntExtra("currentIndex", 0)) {
                    Intent pintent = new Intent();
                    pintent.putExtra("matelist", (Serializable) mateScreens);
                    pintent.setAction("save_marking");
                    getActivity().sendBroadcast(pintent);
                }
            } else if (intent.getAction().equals("GenerateSubscription_marking_fragment")) {
                if (id == intent.getIntExtra("currentIndex", 0)) {
                    Intent pintent = new Intent();
                    pintent.putExtra("matelist", (Serializable) mateScreens);
                    pintent.setAction("GenerateSubscription_marking");
                    getActivity().sendBroadcast(pintent);
                }
            } else if (intent.getAction().equals("current_marking_GenerateSubscription_fragment")) {
                // Applies to every registered fragment, because no id is checked. Each row's flag
                // is rewritten to 2 when the mode is on and to 1 when it is off. Unlike
                // setContent, the off case gives 1 whatever mealStatus is.
                isGenerateSubscription = intent.getIntExtra("isGenerateSubscription", 0);
                if (isGenerateSubscription == 1) {
                    allChoseLinear.setVisibility(View.VISIBLE);

                } else {
                    allChoseLinear.setVisibility(View.GONE);

                }

                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.MaterialList tm = mateScreens.get(i);
                    if (isGenerateSubscription == 1) {
                        tm.isGenerateSubscription = 2;
                    } else {
                        tm.isGenerateSubscription = 1;
                    }
                    mateScreens.set(i, tm);
                    materialAdapter.notifyDataSetChanged();

                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List row tap. i is the row position, passed on to the routing below.
        onClick(i);
    }

    /**
     * Picks the screen for row i. In the package, rows route by state: 3 to confirmation detail, 2
     * to replacement detail with the row attached, and 1 or any other value to meal detail, where
     * only state 1 adds typeNumber 2. Outside the package, excess or upgraded rows go to outside
     * replacement and the rest to specification selection in edit mode. Example: isPackageIn 1
     * with state 2 opens StandardMealReplaceDetailActivity.
     */
    private void onClick(int i) {

        if (isPackageIn != 0) {
            if (mateScreens.get(i).state == 3) {
                startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(i).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", id));
            } else if (mateScreens.get(i).state == 2) {
                startActivity(new Intent(getActivity(), StandardMealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(i).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("selectIndex", index)
                        .putExtra("materialsEntity", mateScreens.get(i))
                        .putExtra("mChangegoodsId", mateScreens.get(i).goodsId));
            } else if (mateScreens.get(i).state == 1) {
                startActivity(new Intent(getActivity(), StandardMealDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(i).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("selectIndex", index)
                        .putExtra("id", id));
            } else {
                startActivity(new Intent(getActivity(), StandardMealDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(i).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("id", id));
            }
        } else {
            if (mateScreens.get(i).isExcess == 1 || mateScreens.get(i).isUpgrade == 1) {
                startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(i).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("isUpgrade", mateScreens.get(i).isUpgrade)
                        .putExtra("selectIndex", index)
                        .putExtra("materialsEntity", mateScreens.get(i))
                        .putExtra("mChangegoodsId", mateScreens.get(i).goodsId));
            } else {
                startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(i).id)
                        .putExtra("regioninfo", mateScreens.get(i).regioninfo)
                        .putExtra("goodsId", mateScreens.get(i).goodsId)
                        .putExtra("isEdit", 1)
                        .putExtra("stage", stage)
                        .putExtra("state", 100)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", id));
            }
        }

    }

    /**
     * Sets up the swipe buttons for each row and what they do. The menu depends on the row's view
     * type: type 1 gets return, replace and confirm in the package, or delete outside it; type 2
     * gets revoke only in the package; other types get no buttons. A button's place in the menu
     * becomes menuIndex in the click handler, so the order of addMenuItem calls must match that
     * switch.
     */
    void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // View type 2 outside the package builds an empty menu, so those rows have nothing
                // to swipe.
                switch (menu.getViewType()) {
                    case 1:
                        if (isPackageIn != 0) {
                            createMenu(menu);
                        } else {
                            createMenuDelete(menu);
                        }
                        break;
                    case 2:
                        if (isPackageIn != 0) {
                            createMenuRevoke(menu);
                        }
                        break;
                }

            }

            // The order of the buttons matters: return at 0, replace at 1 and confirm at 2,
            // matching the menuIndex cases below.
            private void createMenu(SwipeMenu menu) {

                // create "退料" item
                SwipeMenuItem CancellationItem = new SwipeMenuItem(getActivity());
                // set item background
                CancellationItem.setBackground(new ColorDrawable(Color.rgb(0xF6, 0x56, 0x4D)));
                // set item width
                CancellationItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                CancellationItem.setTitle("退料");
                // set item title fontsize
                CancellationItem.setTitleSize(15);
                // set item title font color
                CancellationItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(CancellationItem);

                // create "更换" item
                SwipeMenuItem replaceItem = new SwipeMenuItem(getActivity());
                // set item background
                replaceItem.setBackground(new ColorDrawable(Color.rgb(0x07, 0xBE, 0xAB)));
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

                // create "确认" item
                SwipeMenuItem louseItem = new SwipeMenuItem(getActivity());
                // set item background
                louseItem.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xF4)));
                // set item width
                louseItem.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                louseItem.setTitle("确认");
                // set item title fontsize
                louseItem.setTitleSize(15);
                // set item title font color
                louseItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(louseItem);
            }

            // The only button in its menu, so it arrives as menuIndex 0 and shares that case with
            // return, told apart by view type.
            private void createMenuRevoke(SwipeMenu menu) {
                // create "撤销" item

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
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

            // The only button for type 1 rows outside the package, so it also arrives as menuIndex
            // 0.
            private void createMenuDelete(SwipeMenu menu) {
                // create "删除" item

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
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
        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int menuIndex) {
                // While the package status is 1, every action is refused with a toast built from
                // mPackageStr.
                if (mealStatus == 1) {
                    ToastUtils.showShortCenterToast(getContext(), mPackageStr + "已提交");
                    return false;
                }
                switch (menuIndex) {
                    case 0://退料 | 删除 | 撤销
                        // Index 0 covers three actions. In the package, view type 1 returns the
                        // material and any other type revokes it; outside the package, it deletes.
                        // Each asks for confirmation first, then sends a GET tagged 732, so the
                        // reply reloads the list through onSuccess.
                        if (isPackageIn != 0) {
                            if (menu.getViewType() == 1) { // 退料
                                new AlertDialog(getActivity()).builder()
                                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                        .setMsg("请确认是否退料？").setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                // position indexes mateScreens when the dialog is
                                                // confirmed, not when it opens, so the row must
                                                // still be at that index.
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=backregionmaterial" + "&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMarkingFragment.this);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else { // 撤销
                                new AlertDialog(getActivity()).builder()
                                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                        .setMsg("请确认是否撤销？").setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial" + "&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMarkingFragment.this);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        } else {
                            new AlertDialog(getActivity()).builder()
                                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("请确认是否删除？").setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // An excess row is refused only after the user
                                            // confirms, inside the dialog, and no request is sent
                                            // for it.
                                            if (mateScreens.get(position).isExcess == 1) {
                                                ToastUtils.showShortCenterToast(getActivity(), "超量数材料不能删除！");
                                                return;
                                            }
                                            setLoadingDiaLog(true);
                                            // The row is identified by its chooseRegionid, goodsId
                                            // and id together, sent as chonseRegionId, goodsId and
                                            // regionmaterialid.
                                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial" +
                                                            "&projectId=" + projectId +
                                                            "&chonseRegionId=" + mateScreens.get(position).chooseRegionid
                                                            + "&goodsId=" + mateScreens.get(position).goodsId
                                                            + "&regionmaterialid=" + mateScreens.get(position).id
                                                    , 732, StandardMarkingFragment.this);
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                        break;
                    case 1: // 更换
                        // Replace offers two routes in an action sheet that can be dismissed:
                        // scanning a code or picking from a list.
                        ActionSheetDialog chooseSettlementDia = new ActionSheetDialog(getContext());
                        chooseSettlementDia.builder();
                        chooseSettlementDia.setTitle("请选择更换材料的方式");
                        chooseSettlementDia.setCancelable(true);
                        chooseSettlementDia.setCanceledOnTouchOutside(true);
                        chooseSettlementDia.addSheetItem("扫码更换", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Scanning opens CaptuActivity with a bundle holding num 3, the
                                // row id, setmealtype 0 and ChoiceType 2. The tab index is sent as
                                // typeNumber.
                                Intent intent = new Intent(getContext(), CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", mateScreens.get(position).id);
                                intent.putExtra("stage", stage);
                                intent.putExtra("setmealtype", 0);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeNumber", index);
                                intent.putExtra("ChoiceType", 2);
                                startActivity(intent);
                            }
                        });
                        chooseSettlementDia.addSheetItem("选材更换", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // setmealType 0, taken from the row's type field, goes to the
                                // package replacement list. Any other type goes to
                                // OwnerRecordActivity with ptprice "0" and the row id as
                                // chonseRegionId.
                                if (mateScreens.get(position).setmealType == 0) {
                                    startActivity(new Intent(getContext(), MealMaterialsReplaceListActivity.class)
                                            .putExtra("projectId", projectId)
                                            .putExtra("regionmaterilid", mateScreens.get(position).id)
                                            .putExtra("stage", stage)
                                            .putExtra("typeNumber", 1)
                                            .putExtra("selectIndex", index)
                                            .putExtra("id", id));
                                } else {
                                    Intent intent1 = new Intent(getContext(), OwnerRecordActivity.class);
                                    intent1.putExtra("status", 1);
                                    intent1.putExtra("projectId", projectId);
                                    intent1.putExtra("stage", stage);
                                    intent1.putExtra("id", id);
                                    intent1.putExtra("ptprice", "0");
                                    intent1.putExtra("chonseRegionId", mateScreens.get(position).id);
                                    intent1.putExtra("typeNumber", index);
                                    intent1.putExtra("ChoiceType", 2);
                                    startActivity(intent1);
                                }
                            }
                        });
                        chooseSettlementDia.show();
                        break;
                    // Confirm opens the confirmation screen with typeNumber 1 and the row's
                    // chooseRegionid. Tapping a row with state 3 opens the same screen with
                    // typeNumber 2 and no region id.
                    case 2:
                        // 确认
                        startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(position).id)
                                .putExtra("chonseRegionId", mateScreens.get(position).chooseRegionid)
                                .putExtra("stage", stage)
                                .putExtra("selectIndex", index)
                                .putExtra("typeNumber", 1)
                                .putExtra("id", id));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the list's drawing cache when the view goes away; the receiver stays registered
        // until onDestroy.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so broadcasts stop reaching this fragment once it
        // is destroyed.
        getActivity().unregisterReceiver(broad);
    }

}
