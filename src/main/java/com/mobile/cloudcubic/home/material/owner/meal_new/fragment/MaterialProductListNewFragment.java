/*
 * Shows one region's chosen materials as a pull-to-refresh list grouped by position, and lets the
 * owner add them by scanning, copy, delete, select and save them. The arguments fix the region,
 * project and stage, and initView builds the GET url that every reload (_getData, request code
 * 355) reuses. Bind turns the reply into two views of the same rows: mList groups materials per
 * position for the adapter, and mateScreens is a flat list of position header rows, each followed
 * by its materials. Edits go out as requests with codes 732 (copy) and 357 (delete or save), and a
 * 357 success triggers a reload. The host talks to the fragment through broadcasts, some of whose
 * action names carry the fragment's index so that only one page reacts.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.entity.Material.MaterialList;
import com.mobile.cloudcubic.home.material.owner.entity.Material.OwnerProductList;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OwnerMaterialProductListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***********************************
 * 描述・区域下物料
 ***********************************/
public class MaterialProductListNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, OwnerMaterialProductListAdapter.OwnerClick {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;
    private ImageView nocontent;
    /**
     * Submission state from the arguments. A value of 1 blocks deleting positions and materials
     * and picks which empty-state view shows, and 0 together with isRegionInfoTemplate 1 enables
     * the copy option. Inside onSuccess a local of the same name holds the reply status instead.
     */
    private int status;
    private int stage;
    private int projectId;
    /**
     * Built once in initView from id, projectId and stage; every reload reuses it, so later
     * changes to those values do not change the request.
     */
    private String url;
    private TextView materailMoney;
    private TextView materialTitle;
    private TextView materialNum;
    /**
     * One entry per position from the reply's pRows; each owns its own mateScreens list of
     * materials and is what the adapter draws.
     */
    private List<OwnerProductList> mList = new ArrayList<>();  //区域
    /**
     * Flat form of the same data: a header row (isRegionItem 2) per position followed by that
     * position's materials. The material objects are the same instances held in mList, so
     * selection flags set through either list show in both. This list is what gets broadcast on
     * save, submit, select-all and quote generation.
     */
    private List<MaterialList> mateScreens = new ArrayList<>(); //物料
    /**
     * Region id from the arguments; it goes into the list url, the adapter, the scanner intent and
     * the material delete request, and a value of 0 keeps executeLoad from loading.
     */
    private int id;
    private OwnerMaterialProductListAdapter materialAdapter;
    /**
     * Read from each reply; 1 while status is 0 lets deleteMaterials offer copying as well as
     * deleting.
     */
    private int isRegionInfoTemplate;
    private BroadReceiver broad;
    /**
     * Page index from the arguments. It is appended to the addPosition and save_marking_fragment
     * actions so that a broadcast for one page reaches only that fragment, and index 0 loads at
     * once in onCreate.
     */
    private int index;
    /**
     * Group and row of the material last passed to deleteMaterials; the copy reply (code 732)
     * reads them to place the new row.
     */
    private int deletePositionGroup;
    private int deletePosition;
    private LinearLayout allChoseLinear;//全选
    private int isAllChose;//0：不是1：是
    /**
     * From the reply; 1 makes the empty-state button open the scanner directly instead of offering
     * the three-way choice.
     */
    private int isRemoveScanSelect;
    private View checkedSelectedView;
    /**
     * Set only by the current_marking_GenerateSubscription_fragment broadcast; rows built while it
     * is 1 get isGenerateSubscription 2, otherwise 0.
     */
    private int isGenerateSubscription;//是否购买了报价订阅模块0：没有1：有

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_selectionproductlist_fragment, container, false);
        // Missing arguments leave all five values at 0; index 0 still triggers the first load
        // below, while id 0 keeps executeLoad from loading.
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        // initView must run before any load because it builds url and the adapter that _getData
        // and Bind rely on.
        initView(view);
        // If this instance builds its view again, the receiver from the earlier pass is removed
        // first so the fragment does not end up with two registrations.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        // addMaterials, area_marking and the subscription and submit actions reach every page,
        // while the two actions carrying index reach only the matching page; for index 2 they are
        // addPosition2 and save_marking_fragment2.
        IntentFilter filter = new IntentFilter("addMaterials");
        filter.addAction("area_marking");
        filter.addAction("addPosition" + index);
        filter.addAction("save_marking_fragment" + index);
        filter.addAction("GenerateSubscription_marking_fragment");
        filter.addAction("current_marking_GenerateSubscription_fragment");
        filter.addAction("submit_marking_fragment");
        // From Android 13 a receiver registered at runtime must state whether other apps may reach
        // it; RECEIVER_NOT_EXPORTED limits it to this app, in line with the setPackage calls on
        // the broadcasts this fragment sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broad, filter);
        }
        // Only the first page loads on creation; other pages load through executeLoad, and only
        // when their region id is non-zero.
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // With id 0 nothing is requested and the list stays as it is.
        if (id != 0) {
            _getData();
        }
    }

    /**
     * Reuses the url from initView; the reply arrives in onSuccess with code 355 and is handed to
     * Bind.
     */
    private void _getData() {
        _Volley().volleyRequest_GET(url, 355, this);
    }

    private void initView(View view) {
        allChoseLinear = (LinearLayout) view.findViewById(R.id.all_chose_linear);
        checkedSelectedView = view.findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this);
        materialTitle = (TextView) view.findViewById(R.id.material_delivery);
        materailMoney = (TextView) view.findViewById(R.id.material_money);
        materialNum = (TextView) view.findViewById(R.id.material_num);
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        nocontent = (ImageView) view.findViewById(R.id.nocontent_img);
        nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        // Both empty-state views are sized to the full screen width and 58% of the screen height,
        // truncated to int; on a 1920-pixel-high screen that is 1113 pixels.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent);
        nocontent_tx.setTextSize(14.0f);
        nocontent_tx.setMinLines(6);
        // The adapter is given mList itself, so Bind refills that list in place rather than
        // replacing it, and notifyDataSetChanged is enough to redraw. The listener routes the
        // adapter's select and delete callbacks to this fragment.
        materialAdapter = new OwnerMaterialProductListAdapter(getActivity(), mList, status, id, projectId).setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("扫码添加");
        nocontent_tx.setText("暂无材料\n扫码请添加");
        // For id 7, projectId 100 and stage 2 this yields
        // ...&chooseRegion=7&projectId=100&stageId=2&isNew=1.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallistnew&chooseRegion=" + id + "&projectId=" + projectId + "&stageId=" + stage + "&isNew=1";
        nocontent_btn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pulling up only ends the refresh because the list
        // has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // The params are of LinearLayout's type and make the scroll view fill its parent in both
        // directions; FILL_PARENT is the older name of MATCH_PARENT.
        ViewGroup.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mScrollView.setLayoutParams(layoutparams);
        mScrollView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pulling down re-sends the same list request; onSuccess or onFailure ends the refresh
        // animation.
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // No further page is fetched; this only stops the pull-up indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and refresh indicator are cleared for every reply code before the
        // reply is handled.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            // This local status is the reply's status field, not the submission state held in the
            // field of the same name.
            JSONObject obj = Utils.jsonIsTrue(result);
            int status = obj.getIntValue("status");
            if (status == 200) {
                Bind(result);
            } else {
                DialogBox.alert(getActivity(), obj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject rows = JSON.parseObject(obj.getString("data"));
                if (rows.getIntValue("id") == 0) {//未返回复制的材料，重新加载列表
                    setLoadingDiaLog(true);
                    _getData();
                } else {//将复制的材料插入到原材料之后
                    // The new row takes the same fields as in Bind, with regioninfo taken from the
                    // group it was copied in; copying row 2 of group 1 puts the copy at row 3 of
                    // group 1. Only mList changes here, and mateScreens gets the copy on the next
                    // reload.
                    MaterialList item = new MaterialList();
                    item.id = rows.getIntValue("id");
                    item.regioninfo = mList.get(deletePositionGroup).id;
                    item.goodsId = rows.getIntValue("goodsid");
                    item.setmealType = rows.getIntValue("setmealType");
                    item.name = rows.getString("goodsName");
                    item.ownerState = rows.getIntValue("state");
                    item.state = rows.getIntValue("state");
                    item.HeadImage = rows.getString("imgPath");
                    item.j_Number = rows.getString("j_number");
                    item.model = rows.getString("spec");
                    item.otherSpec = rows.getString("multiSpecStr");
                    item.Specifications = rows.getString("barCode");
                    item.isLimit = rows.getIntValue("isLimit");
                    item.number = rows.getString("number");
                    item.count = rows.getDoubleValue("number");
                    item.price = rows.getString("salePrice");
                    item.productType = rows.getIntValue("type");
                    item.isShowTemplatename = rows.getIntValue("isShowTemplatename");
                    item.productName = rows.getString("templatename");
                    item.status = rows.getIntValue("state");
                    // Same mapping as in Bind: a subscription flag of 1 is stored on rows as 2,
                    // any other value as 0.
                    if (isGenerateSubscription == 1) {
                        item.isGenerateSubscription = 2;
                    } else {
                        item.isGenerateSubscription = 0;
                    }
                    mList.get(deletePositionGroup).mateScreens.add(deletePosition + 1, item);
                    materialAdapter.notifyDataSetChanged();
                }
                ToastUtils.showShortCenterToast(getActivity(), obj.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), obj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            int status = obj.getIntValue("status");
            // A successful delete or save reloads this list and posts true and the string
            // mBottomMarking on the default EventBus for any subscribers.
            if (status == 200) {
                _Volley().volleyRequest_GET(url, 355, this);
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("mBottomMarking");
                ToastUtils.showShortCenterToast(getActivity(), obj.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        // The empty-state view appears only when nothing has been loaded yet, so a failed refresh
        // leaves an existing list on screen. Status 1 shows the image alone; any other value shows
        // the nocontent_linear layout.
        if (mateScreens.size() == 0) {
            if (status == 1) {
                nocontent.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.VISIBLE);
            }
            gencenter_list.setVisibility(View.GONE);
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    /**
     * 解析区域及其材料列表
     */
    public void Bind(String result) {
        // The reply is parsed twice, once in onSuccess for its status and again here for its data
        // object.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        isRegionInfoTemplate = jsonObject.getIntValue("isRegionInfoTemplate");
        // Uses the subscription flag as last set by broadcast; the select-all bar shows only when
        // it is 1.
        if (isGenerateSubscription == 1) {
            allChoseLinear.setVisibility(View.VISIBLE);
        } else {
            allChoseLinear.setVisibility(View.GONE);
        }
        if (jsonObject.getIntValue("isHideOperate") == 1) {//是否隐藏操作按钮
            nocontent_btn.setVisibility(View.GONE);
        } else {
            nocontent_btn.setVisibility(View.VISIBLE);
        }
        isRemoveScanSelect = jsonObject.getIntValue("isRemoveScanSelect");
        materialTitle.setText("已经派送:" + jsonObject.getString("sendNum"));
        materailMoney.setText("金额:¥" + jsonObject.getString("totalAmount"));
        materialNum.setText("材料数量:" + jsonObject.getString("totalRegion"));
        // Both lists are emptied in place and rebuilt from new objects, so selection flags on the
        // old rows are not carried over.
        mList.clear();
        mateScreens.clear();
        JSONArray rowList = JSON.parseArray(jsonObject.getString("pRows"));//区域信息
        if (rowList != null) {
            for (int j = 0; j < rowList.size(); j++) {
                JSONObject rows = JSON.parseObject(rowList.get(j).toString());
                if (rows != null) {
                    // Each position yields a header row for the flat list and a separate
                    // OwnerProductList group with the same id, name, count and amount; the
                    // header's isRegionItem 2 is what the save scan uses to skip it.
                    MaterialList screenGroup = new MaterialList();
                    screenGroup.regioninfo = rows.getIntValue("regionPositionChonsed");
                    screenGroup.isShowPosition = rows.getIntValue("isShowPosition");
                    screenGroup.name = rows.getString("regionPositionName");
                    screenGroup.number = rows.getString("number");
                    screenGroup.totalAmount = rows.getString("totalAmount");
                    // Header and material rows take status from the reply's top-level object, not
                    // from the position entry.
                    screenGroup.status = jsonObject.getIntValue("status");
                    screenGroup.isRegionItem = 2;
                    mateScreens.add(screenGroup);
                    OwnerProductList model = new OwnerProductList();
                    model.id = rows.getIntValue("regionPositionChonsed");
                    model.isShowPosition = rows.getIntValue("isShowPosition");
                    model.name = rows.getString("regionPositionName");
                    model.number = rows.getString("number");
                    model.totalAmount = rows.getString("totalAmount");
                    model.status = jsonObject.getIntValue("status");
                    if (isGenerateSubscription == 1) {
                        model.isGenerateSubscription = 2;
                    } else {
                        model.isGenerateSubscription = 0;
                    }
                    model.mateScreens.clear();
                    // A position with no rows array still gets a group and a header row, just
                    // without materials.
                    JSONArray configChildList = JSON.parseArray(rows.getString("rows"));//物料信息
                    if (configChildList != null) {
                        for (int i = 0; i < configChildList.size(); i++) {
                            JSONObject jsonObject1 = JSON.parseObject(configChildList.get(i).toString());
                            if (jsonObject1 != null) {
                                MaterialList child = new MaterialList();
                                child.id = jsonObject1.getIntValue("id");
                                child.regioninfo = rows.getIntValue("regionPositionChonsed");
                                child.goodsId = jsonObject1.getIntValue("goodsid");
                                child.setmealType = jsonObject1.getIntValue("setmealType");
                                child.name = jsonObject1.getString("goodsName");
                                child.ownerState = jsonObject.getIntValue("status");
                                child.state = jsonObject1.getIntValue("state");
                                child.HeadImage = jsonObject1.getString("imgPath");
                                child.j_Number = jsonObject1.getString("j_number");
                                child.model = jsonObject1.getString("spec");
                                child.otherSpec = jsonObject1.getString("multiSpecStr");
                                child.Specifications = jsonObject1.getString("barCode");
                                child.isLimit = jsonObject1.getIntValue("isLimit");
                                child.number = jsonObject1.getString("number");
                                child.count = jsonObject1.getDoubleValue("number");
                                child.price = jsonObject1.getString("salePrice");
                                child.productType = jsonObject1.getIntValue("type");
                                child.isShowTemplatename = jsonObject1.getIntValue("isShowTemplatename");
                                child.productName = jsonObject1.getString("templatename");
                                child.status = jsonObject.getIntValue("status");
                                if (isGenerateSubscription == 1) {
                                    child.isGenerateSubscription = 2;
                                } else {
                                    child.isGenerateSubscription = 0;
                                }
                                // The same child object goes into both lists, so later flag
                                // changes are shared between them.
                                mateScreens.add(child);
                                model.mateScreens.add(child);
                            }
                        }
                    }
                    mList.add(model);
                }
            }
        }
        // Emptiness is judged on the flat list, which holds header rows too, so a reply with
        // positions but no materials still shows the list.
        if (mateScreens.size() == 0) {
            if (status == 1) {
                nocontent.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.VISIBLE);
            }
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            nocontent.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        materialAdapter.notifyDataSetChanged();
        gencenter_list.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chose_linear:
                // Toggles select-all. The flags on every group, every grouped material and every
                // flat row, header rows included, move together to 1 or back to 0, and the check
                // mark switches drawable.
                if (isAllChose == 0) {
                    isAllChose = 1;
                    checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                    for (int i = 0; i < mList.size(); i++) {
                        OwnerProductList item = mList.get(i);
                        item.isRegionItemSelect = 1;
                        for (int j = 0; j < mList.get(i).mateScreens.size(); j++) {
                            MaterialList data = mList.get(i).mateScreens.get(j);
                            data.isSelect = 1;
                            mList.get(i).mateScreens.set(j, data);
                        }
                        mList.set(i, item);
                    }
                    for (int i = 0; i < mateScreens.size(); i++) {
                        MaterialList item = mateScreens.get(i);
                        item.isSelect = 1;
                        mateScreens.set(i, item);
                    }
                } else {
                    isAllChose = 0;
                    checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                    for (int i = 0; i < mList.size(); i++) {
                        OwnerProductList item = mList.get(i);
                        item.isRegionItemSelect = 0;
                        for (int j = 0; j < mList.get(i).mateScreens.size(); j++) {
                            MaterialList data = mList.get(i).mateScreens.get(j);
                            data.isSelect = 0;
                            mList.get(i).mateScreens.set(j, data);
                        }
                        mList.set(i, item);
                    }
                    for (int i = 0; i < mateScreens.size(); i++) {
                        MaterialList item = mateScreens.get(i);
                        item.isSelect = 0;
                        mateScreens.set(i, item);
                    }
                }
                materialAdapter.notifyDataSetChanged();
                // The whole flat list goes to the host with action chose_marking_fragment;
                // currentIndex here carries the region id, not the page index.
                Intent intent = new Intent();
                intent.putExtra("matelist", (Serializable) mateScreens);
                intent.putExtra("currentIndex", id);
                intent.setAction("chose_marking_fragment");
                // setPackage keeps the broadcast inside this app.
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
                break;
            case R.id.nocontent_btn:
                // With the scan choice removed, the scanner opens at once with setmealtype -99.
                // Otherwise the owner picks one of three material kinds, sent as setmealtype 0, 1
                // or 2, each labelled with the stored OwnerPackageName prefix.
                if (isRemoveScanSelect == 1) {
                    Intent intentCaputer = new Intent(getContext(), CaptuActivity.class);
                    Bundle bundle5 = new Bundle();
                    // Every scanner start passes num 3 in a nested bundle plus the region and
                    // project ids; only setmealtype differs between the four paths.
                    bundle5.putInt("num", 3);
                    intentCaputer.putExtra("data", bundle5);
                    intentCaputer.putExtra("id", id);
                    intentCaputer.putExtra("setmealtype", -99);
                    intentCaputer.putExtra("projectId", projectId);
                    startActivity(intentCaputer);
                } else {
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                    dialog.builder();
                    dialog.setTitle("请选择扫码选材的方式");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intentCaputer = new Intent(getContext(), CaptuActivity.class);
                            Bundle bundle5 = new Bundle();
                            bundle5.putInt("num", 3);
                            intentCaputer.putExtra("data", bundle5);
                            intentCaputer.putExtra("id", id);
                            intentCaputer.putExtra("setmealtype", 0);
                            intentCaputer.putExtra("projectId", projectId);
                            startActivity(intentCaputer);
                        }
                    });
                    dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intentCaputer = new Intent(getContext(), CaptuActivity.class);
                            Bundle bundle5 = new Bundle();
                            bundle5.putInt("num", 3);
                            intentCaputer.putExtra("data", bundle5);
                            intentCaputer.putExtra("id", id);
                            intentCaputer.putExtra("setmealtype", 1);
                            intentCaputer.putExtra("projectId", projectId);
                            startActivity(intentCaputer);
                        }
                    });
                    dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intentCaputer = new Intent(getContext(), CaptuActivity.class);
                            Bundle bundle5 = new Bundle();
                            bundle5.putInt("num", 3);
                            intentCaputer.putExtra("data", bundle5);
                            intentCaputer.putExtra("id", id);
                            intentCaputer.putExtra("setmealtype", 2);
                            intentCaputer.putExtra("projectId", projectId);
                            startActivity(intentCaputer);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Registered in Bind but does nothing; row actions arrive through the adapter callbacks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * This compares the ids of the region's materials against the ids of the flat rows and
     * marks matches as selected. The adapter is not refreshed.
     */
    @Override
    public void allSelect(int regionInfo) {
        // regionInfo is used here as an index into mList. Each of that group's materials is
        // checked against every flat row, so the work grows with group size times flat list size.
        for (int j = 0; j < mList.get(regionInfo).mateScreens.size(); j++) {
            MaterialList data = null;
            for (int i = 0; i < mateScreens.size(); i++) {
                data = mateScreens.get(i);
                if (mList.get(regionInfo).mateScreens.get(j).id == data.id) {
                    data.isSelect = 1;
                    mateScreens.set(i, data);
                }
            }
        }
    }

    @Override
    public void select(int regionInfo) {
        // Here regionInfo is compared with each flat row's regioninfo, and only the first match is
        // flagged before the loop stops. Because Bind puts a position's header before its
        // materials, that first match is the header row for rows built by Bind; select(12) flags
        // the header of position 12.
        for (int i = 0; i < mateScreens.size(); i++) {
            MaterialList data = mateScreens.get(i);
            if (regionInfo == data.regioninfo) {
                data.isSelect = 1;
                mateScreens.set(i, data);
                break;
            }
        }
    }

    @Override
    public void deletePosition(final int position) {//删除区域
        // Submitted lists (status 1) cannot lose positions; the check runs before any dialog is
        // shown.
        if (status == 1) {
            DialogBox.alert(getActivity(), "已提交不能删除!");
        } else {
            new AlertDialog(getActivity()).builder().setTitle(
                    "[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该位置信息？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position indexes mList, and the group's id is the server's
                            // regionPositionChonsed; the reply is handled as code 357, which
                            // reloads on success.
                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deletechonsedposition&projectId=" + projectId + "&stageId=" + stage + "&regionPositionChonsed=" + mList.get(position).id, 357,
                                    MaterialProductListNewFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();

        }
    }

    @Override
    public void deleteMaterials(final int positionGroup, final int position) {//删除区域下材料
        // Stored before any dialog so that a later copy reply (code 732) knows where to insert.
        deletePositionGroup = positionGroup;
        deletePosition = position;
        // Copy is offered only for template regions that are not yet submitted; otherwise only a
        // delete confirmation appears.
        if (isRegionInfoTemplate == 1 && status == 0) {
            ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
            dialog.builder();
            dialog.setTitle("请选择材料的操作方式");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Orange, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    setLoadingDiaLog(true);
                    // The row's id is sent as regionMaterialId; the reply, code 732, either
                    // inserts the copy after the source row or reloads the list.
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=copy&" +
                            "level=3&regionMaterialId=" + mList.get(positionGroup).mateScreens.get(position).id + "&projectId=" + projectId, 732, MaterialProductListNewFragment.this);
                }
            });
            dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new AlertDialog(getContext()).builder().setTitle(
                            "[" + getContext().getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delete(positionGroup, position);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
            dialog.show();
        } else {
            new AlertDialog(getActivity()).builder().setTitle(
                    "[" + getContext().getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete(positionGroup, position);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    private void delete(int positionGroup, int position) {
        // The submitted check is repeated here, after the confirmation dialog, using status as it
        // is at that moment.
        if (status == 1) {
            DialogBox.alert(getActivity(), "已提交不能删除!");
        } else {
            setLoadingDiaLog(true);
            // The delete is keyed by the fragment's region id plus the row's goods id, row id and
            // product type; success (code 357) reloads the list.
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId + "&chonseRegionId=" + id + "&goodsId=" + mList.get(positionGroup).mateScreens.get(position).goodsId + "&id=" + mList.get(positionGroup).mateScreens.get(position).id + "&type=" + mList.get(positionGroup).mateScreens.get(position).productType, 357,
                    MaterialProductListNewFragment.this);
        }
    }

    /**
     * Dispatches the host's broadcasts by action name; each branch either reloads, updates local
     * state or answers with a broadcast carrying the flat list.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("addMaterials")) {
                // The added material is appended to the flat list only; mList, which the adapter
                // draws, gets it on the next reload.
                MaterialList item = (MaterialList) intent.getSerializableExtra("materials");
                mateScreens.add(item);
                materialAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("area_marking")) {
                // area_marking reloads without the loading dialog, addPosition with it.
                _getData();
            } else if (intent.getAction().equals("addPosition" + index)) {
                setLoadingDiaLog(true);
                _getData();
            } else if (intent.getAction().equals("save_marking_fragment" + index)) {
                Map<String, String> map = new HashMap<>();
                String productId = "";
                // Builds a comma-joined list of id|count for material rows only (isRegionItem 0)
                // with a positive count and goodsId. Rows id 5 count 2 and id 9 count 1.5 give
                // 5|2.0,9|1.5, since count is a double.
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isRegionItem == 0) {
                        if (mateScreens.get(i).count > 0 && mateScreens.get(i).goodsId > 0) {
                            if (TextUtils.isEmpty(productId)) {
                                productId = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            } else {
                                productId += "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }
                        } else {
                            // A material with a count of zero or less, or with goodsId 0, is
                            // left out of the payload and the scan goes on.
                            if (mateScreens.get(i).goodsId != 0) {
                                continue;
                            }
                        }
                    }
                }
                // The list goes in the POST form field regionmaterils; the reply uses code 357,
                // which reloads on success.
                map.put("regionmaterils", productId);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId=" +
                        projectId, 357, map, MaterialProductListNewFragment.this);
            } else if (intent.getAction().equals("current_marking_GenerateSubscription_fragment")) {
                // The flag is updated before reloading so that the rebuilt rows carry the new
                // subscription mapping.
                isGenerateSubscription = intent.getIntExtra("isGenerateSubscription", 0);
                if (isGenerateSubscription == 1) {
                    allChoseLinear.setVisibility(View.VISIBLE);
                } else {
                    allChoseLinear.setVisibility(View.GONE);
                }
                _getData();
            } else if (intent.getAction().equals("GenerateSubscription_marking_fragment")) {//生成报价
                int currentIndex = intent.getIntExtra("currentIndex", 0);
                // Only the page whose index matches currentIndex replies, so the host receives a
                // single list.
                if (index == currentIndex) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("matelist", (Serializable) mateScreens);
                    intent1.setAction("GenerateSubscription_marking");
                    intent1.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent1);
                }
            } else if (intent.getAction().equals("submit_marking_fragment")) {//提交
                // Every registered page answers submit, each tagging its list with its own index.
                Intent intent1 = new Intent();
                intent1.putExtra("matelist", (Serializable) mateScreens);
                intent1.putExtra("index", index);
                intent1.setAction("submit_marking");
                intent1.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent1);
            }
        }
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
        // Pairs with the registration in onCreate; broadcasts keep arriving between onDestroyView
        // and this point.
        getActivity().unregisterReceiver(broad);
    }

}
