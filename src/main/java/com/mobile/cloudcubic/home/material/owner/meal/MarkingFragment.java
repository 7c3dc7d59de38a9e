/*
 * Shows one region's marked materials for a project as a paged swipe-menu list and reloads it from
 * the server on demand. Arguments read in onCreate feed _getData, whose tag-357 reply reaches
 * setContent through onSuccess; setContent fills mateScreens, which the adapter displays.
 * Swipe-menu actions send tag-732 requests, and each of their replies reloads page 1, as does an
 * "area_marking" broadcast whose selectIndex matches this fragment's index. The shared pageIndex
 * goes to 1 on any reload, rises on pull-up, and steps back when a later page fails or comes back
 * empty. Row taps and menu buttons open detail screens chosen by isPackageIn and the row's state,
 * isExcess or setmealType.
 */
package com.mobile.cloudcubic.home.material.owner.meal;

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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.activity.MealMaterialReplacementActivity;
import com.mobile.cloudcubic.home.material.owner.meal.activity.OwnerMaterialTreasureActivity;
import com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity.MealConfirmDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity.MealMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity.MealOtherDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity.MealReplaceDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal.adapter.MarkingListAdapter;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：标记fragment
 */
public class MarkingFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * projectId and stage are sent as query parameters on every request and passed to every detail
     * screen this class opens.
     */
    private int projectId;
    private int stage;
    private int id; //区域id
    private int index; //页面下标
    private int isPackageIn; //0无套餐 1有套餐
    private SideslipListView gencenter_list;
    private ImageView nocontentImg;
    /**
     * The same list object is handed to the adapter in initView, and this class only clears and
     * appends to it and never reassigns it, so notifyDataSetChanged shows its current contents.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();
    private MarkingListAdapter materialAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number; page 1 is the only page that clears mateScreens before appending.
     */
    private int pageIndex = 1;
    private BroadReceiver broad;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_meal_marking_fragment, container, false);
        // Missing keys read back as 0 through Bundle.getInt, so a fragment built by newInstance
        // has stage, index and isPackageIn all 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
            isPackageIn = bundle.getInt("isPackageIn");
        }
        initView(view);
        initSwipeMenu();

        // The receiver is registered every time the view is created. The one from an earlier view
        // is removed first and the last one is removed in onDestroy, so both must happen on the
        // same activity instance.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("area_marking");
        getActivity().registerReceiver(broad, filter);

        // Only the fragment at index 0 fetches while its view is built, with the loading dialog
        // shown; others fetch through executeLoad.
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Skips the request when the region id is 0. It neither resets pageIndex nor shows the
        // dialog, so it requests whatever page pageIndex holds.
        if (id != 0) {
            _getData();
        }
    }

    /**
     * 功能描述：获取数据
     */
    private void _getData() {
        // Region id, project and stage go in the query; pageIndex and Config.pageSize are passed
        // for paging, and tag 357 sends the reply to setContent in onSuccess.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterials&id=" + id + "&projectId=" + projectId + "&stage=" + stage,
                        pageIndex, Config.pageSize, 357, this);
    }

    /**
     * 功能描述：初始化view
     */
    private void initView(View view) {
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        //设置占位图大小
        RelativeLayout.LayoutParams TyImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(getActivity(), 0.54));
        nocontentImg.setLayoutParams(TyImg);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // isPackageIn is given to the adapter once here, and also copied into each parsed row in
        // setContent.
        materialAdapter = new MarkingListAdapter(getActivity(), mateScreens, isPackageIn);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes setContent clear the old rows before adding the fresh ones.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request. A failed or empty page rolls it back, so
        // the next pull-up asks for the same page again.
        pageIndex++;
        setLoadingDiaLog(true);
        _getData();
    }

    private void setContent(String JSONObject) {
        // Status 200 means success. For example, on page 3 with an empty or absent
        // "firstregionmaterials" array, pageIndex drops back to 2 and the rows already shown stay.
        // On any other status the page also rolls back and the server's msg is shown in a dialog.
        JSONObject json = Utils.jsonIsTrue(JSONObject);
        if (json.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                mateScreens.clear();
            }
            JSONObject glo = JSON.parseObject(json.getString("data"));
            // Written on every successful page. When the field is absent, fastjson's getIntValue
            // yields 0, so "0" is stored.
            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "ownerRegionMaterialId", "" + glo.getIntValue("ownerRegionMaterialId")); //业主标记材料id
            JSONArray arr = JSON.parseArray(glo.getString("firstregionmaterials"));
            // parseArray returns null when the field is missing, so null and empty arrays take the
            // same path.
            if ((arr != null) && (arr.size() > 0)) {
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = JSON.parseObject(arr.get(i).toString());
                    // Null array elements are skipped, so the list can hold fewer rows than the
                    // array had.
                    if (obj != null) {
                        Material.MaterialList material = new Material.MaterialList();
                        material.id = obj.getIntValue("id");
                        material.goodsId = obj.getIntValue("goodsid");
                        material.setmealType = obj.getIntValue("type");
                        material.name = obj.getString("goodsname");
                        material.state = obj.getIntValue("state"); // 1待确定2待更换3已确定
                        material.isExcess = obj.getIntValue("isExcess");
                        material.isLimit = obj.getIntValue("isLimit");
                        // Taken from the fragment's argument, not from the JSON, so every row in
                        // this list carries the same value.
                        material.isPackageIn = isPackageIn;
                        material.amout = obj.getString("amout"); // 金额
                        material.HeadImage = obj.getString("goodsimg"); // 图片
                        material.j_Number = obj.getString("barcode"); // 货号
                        material.model = obj.getString("brandname"); // 品牌
                        material.unitname = obj.getString("unitname"); // 单位
                        material.Specifications = obj.getString("spec"); // 规格
                        material.number = obj.getString("number"); // 数量
                        material.price = obj.getString("excessprice"); // 超量价格
                        material.ptprice = obj.getString("price"); // 平台价格

                        mateScreens.add(material);
                    }
                }
            } else if (pageIndex > 1) {
                pageIndex--;
            }
            // Visibility follows the whole list, not the current page. An empty first page shows
            // the placeholder, while an empty later page keeps the list visible.
            if (mateScreens.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            materialAdapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), json.getString("msg"));
        }
    }

    /**
     * 功能描述：更新
     */
    private class BroadReceiver extends BroadcastReceiver {
        /**
         * Reloads page 1 only when the intent's selectIndex equals this fragment's index; an
         * intent without that extra yields -1. No loading dialog is shown here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("area_marking")) {
                if (index == intent.getIntExtra("selectIndex", -1)) {
                    pageIndex = 1;
                    _getData();
                }
            }
        }
    }

    /**
     * The given value is stored under both "projectId" and "id", so the region id equals the
     * project id. The other arguments are left unset and read as 0.
     */
    public static MarkingFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("id", projectId);
        MarkingFragment fragment = new MarkingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 功能描述：接口请求成功后的回调方法
     */
    @Override
    public void onSuccess(String result, int tag) {
        // The dialog and the pull indicator are closed for every tag before dispatch; tags other
        // than 357 and 732 do nothing more.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 357:
                setContent(result);
                break;
            // Tag 732 is the result of a swipe-menu action (return, revoke or delete). After its
            // message is shown the list is fetched again from page 1.
            case 732:
                // The msg toast and the page-1 reload happen whatever status the action reply
                // carries.
                JSONObject json = Utils.jsonIsTrue(result);
                ToastUtils.showShortCenterToast(getActivity(), json.getString("msg"));
                //更新列表
                pageIndex = 1;
                _getData();
                break;
        }
    }

    /**
     * 功能描述：接口请求失败后的回调方法
     */
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list requests roll the page back; a failed swipe action just shows the toast.
        if (tag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The long id parameter shadows the region-id field, so the field is read as this.id.
        // Inside the package, state 3 and state 2 open the confirm and replace screens with
        // typeNumber 2, and any other state opens the details screen without a typeNumber.
        if (isPackageIn != 0) { // 套餐内
            if (mateScreens.get(position).state == 3) { // 已确定
                startActivity(new Intent(getActivity(), MealConfirmDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", this.id));
            } else if (mateScreens.get(position).state == 2) { // 待更换
                startActivity(new Intent(getActivity(), MealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", this.id));
            } else {
                startActivity(new Intent(getActivity(), MealMaterialDetailsActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("id", this.id));
            }
        } else { // 套餐外
            // Outside the package, excess rows open the replace screen with typeNumber 3. Other
            // rows open the other-detail screen, where regionmaterilid carries the region id and
            // the row id travels as markingid.
            if (mateScreens.get(position).isExcess == 1) { // 超量
                startActivity(new Intent(getActivity(), MealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 3)
                        .putExtra("id", this.id));
            } else {
                startActivity(new Intent(getActivity(), MealOtherDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", this.id)
                        .putExtra("selectIndex", index)
                        .putExtra("markingid", mateScreens.get(position).id)
                        .putExtra("goodsId", "" + mateScreens.get(position).goodsId)
                        .putExtra("typeNumber", 1)
                        .putExtra("id", this.id));
            }
        }
    }

    /**
     * 功能描述：删除等方法
     */
    void initSwipeMenu() {
        // The view type comes from menu.getViewType and decides the buttons. Type 1 gets three
        // buttons inside the package or a single delete button outside it. Type 2 gets a revoke
        // button only inside the package, and every other type gets none.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int viewType = menu.getViewType();
                switch (viewType) {
                    case 1: //未确定
                        if (isPackageIn != 0) {
                            createMenu(menu);
                        } else {
                            createMenuDelete(menu);
                        }
                        break;
                    case 2: //已确定
                        if (isPackageIn != 0) {
                            createMenuRevoke(menu);
                        }
                        break;
                }
            }

            /**
             * 功能描述：三个按钮
             */
            private void createMenu(SwipeMenu menu) {
                //退料
                SwipeMenuItem open0 = new SwipeMenuItem(getActivity());
                // Every button is 60dp wide with a 15-size white title; only the color and text
                // differ between them.
                open0.setBackground(new ColorDrawable(Color.rgb(123, 134, 182)));
                open0.setWidth(Utils.dp2px(getActivity(), 60));
                open0.setTitle("退料");
                open0.setTitleSize(15);
                open0.setTitleColor(Color.WHITE);
                menu.addMenuItem(open0);
                //更换
                SwipeMenuItem open1 = new SwipeMenuItem(getActivity());
                open1.setBackground(new ColorDrawable(Color.rgb(253, 131, 2)));
                open1.setWidth(Utils.dp2px(getActivity(), 60));
                open1.setTitle("更换");
                open1.setTitleSize(15);
                open1.setTitleColor(Color.WHITE);
                menu.addMenuItem(open1);
                //确定
                SwipeMenuItem open2 = new SwipeMenuItem(getActivity());
                open2.setBackground(new ColorDrawable(Color.rgb(20, 164, 244)));
                open2.setWidth(Utils.dp2px(getActivity(), 60));
                open2.setTitle("确认");
                open2.setTitleSize(15);
                open2.setTitleColor(Color.WHITE);
                menu.addMenuItem(open2);
            }

            /**
             * 功能描述：一个按钮”撤销“
             */
            private void createMenuRevoke(SwipeMenu menu) {
                //撤销
                SwipeMenuItem titleOne = new SwipeMenuItem(getActivity());
                titleOne.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                titleOne.setWidth(Utils.dp2px(getActivity(), 60));
                titleOne.setTitle("撤销");
                titleOne.setTitleSize(15);
                titleOne.setTitleColor(Color.WHITE);
                menu.addMenuItem(titleOne);
            }

            /**
             * 功能描述：一个按钮”删除“
             */
            private void createMenuDelete(SwipeMenu menu) {
                //删除
                SwipeMenuItem delete = new SwipeMenuItem(getActivity());
                delete.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                delete.setWidth(Utils.dp2px(getActivity(), 60));
                delete.setTitle("删除");
                delete.setTitleSize(15);
                delete.setTitleColor(Color.WHITE);
                menu.addMenuItem(delete);
            }
        };

        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        if (isPackageIn != 0) {
                            if (menu.getViewType() == 1) {
                                // The return request, action backregionmaterial, is sent only
                                // after confirmation, and its tag-732 reply reloads the list.
                                new AlertDialog(getActivity()).builder()
                                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否退料？")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=backregionmaterial&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage,
                                                        732, MarkingFragment.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else {
                                // On view types other than 1, button 0 is revoke, sent as action
                                // returnpackagematerial with the same parameters as a return.
                                new AlertDialog(getActivity()).builder()
                                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage,
                                                        732, MarkingFragment.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        } else {
                            // The excess check runs after the user confirms, so excess rows still
                            // get the dialog but then only a toast and no request. The delete
                            // query sends the region id as chonseRegionId, plus goodsId and the
                            // row id.
                            new AlertDialog(getActivity()).builder()
                                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否删除？")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mateScreens.get(position).isExcess == 1) {
                                                ToastUtils.showShortCenterToast(getActivity(), "超量数材料不能删除！");
                                            } else {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId
                                                                + "&chonseRegionId=" + id + "&goodsId=" + mateScreens.get(position).goodsId
                                                                + "&regionmaterialid=" + mateScreens.get(position).id,
                                                        732, MarkingFragment.this);
                                            }
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                        break;
                    case 1:
                        // Button 1 exists only in the three-button menu. setmealType 0 opens the
                        // replacement screen; any other type opens the treasure screen with the
                        // row's platform and excess prices.
                        if (mateScreens.get(position).setmealType == 0) {
                            startActivity(new Intent(getActivity(), MealMaterialReplacementActivity.class)
                                    .putExtra("projectId", projectId)
                                    .putExtra("regionmaterilid", mateScreens.get(position).id)
                                    .putExtra("stage", stage)
                                    .putExtra("selectIndex", MarkingFragment.this.index)
                                    .putExtra("id", id));
                        } else {
                            startActivity(new Intent(getActivity(), OwnerMaterialTreasureActivity.class)
                                    .putExtra("projectId", projectId)
                                    .putExtra("regionmaterilid", mateScreens.get(position).id)
                                    .putExtra("ptprice", mateScreens.get(position).ptprice)
                                    .putExtra("excessprice", mateScreens.get(position).price)
                                    .putExtra("stage", stage)
                                    .putExtra("selectIndex", MarkingFragment.this.index)
                                    .putExtra("id", id));
                        }
                        break;
                    case 2: //确认
                        // The confirm button passes typeNumber 1, whereas tapping an already
                        // confirmed row passes 2 to the same screen.
                        startActivity(new Intent(getActivity(), MealConfirmDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(position).id)
                                .putExtra("stage", stage)
                                .putExtra("selectIndex", MarkingFragment.this.index)
                                .putExtra("typeNumber", 1)
                                .putExtra("id", id));
                        break;
                }
                // false : 关闭菜单
                // true : 不要关闭菜单
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list's drawing cache is released here; the broadcast receiver stays registered
        // until onDestroy.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the most recent onCreate; earlier ones were already
        // removed when the next view was created.
        getActivity().unregisterReceiver(broad);
    }
}
