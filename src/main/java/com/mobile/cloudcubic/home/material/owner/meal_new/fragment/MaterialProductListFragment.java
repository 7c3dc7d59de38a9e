/*
 * Shows the materials chosen for one region of a project stage as a flat list of region headers
 * and material rows. Above the list it shows totals, and when nothing is chosen it shows an
 * empty-state panel with a scan button. Arguments read in onCreate fix the region id, project,
 * stage, status and tab index, and initView builds from them the one list URL that every reload
 * reuses. List loads go out as request 355 and land in Bind, which rebuilds mateScreens, the list
 * given to the adapter; deletes and the bulk quantity save go out as request 357, and a successful
 * 357 triggers a fresh 355 load. A broadcast receiver keyed by tab index lets other screens append
 * a row, force a reload or trigger the save, while adapter callbacks write typed quantities into
 * rows and open detail, search or scanner screens.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.MaterialListProductAdapter;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选材详情列表
 */

public class MaterialProductListFragment extends SingleBaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ScrollView>, MaterialListProductAdapter.OwnerCount, AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Pull-to-refresh wrapper; pull-down reloads the list, and every success, failure and pull-up
     * path calls onRefreshComplete so its spinner stops.
     */
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;/*左滑删除的listview*/
    private MaterialListProductAdapter materialAdapter;

    /**
     * Summary texts filled by Bind from the response's sendNum, totalAmount and totalRegion
     * values.
     */
    private TextView materialTitle, materailMoney, materialNum;
    private Button nocontent_btn;
    /**
     * Empty-state views: when status is 1 only this image is shown, for any other status the
     * surrounding container (which also holds the scan button) is shown.
     */
    private ImageView nocontent;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;

    /**
     * Relative list URL built once in initView from id, projectId and stage and reused by every
     * 355 reload, so those fields must be set before initView runs.
     */
    private String url;

    /**
     * Read from the arguments; 0 attaches swipe-to-delete in Bind, and the value also picks the
     * empty-state view and is passed on to the details screen.
     */
    private int status;
    private int projectId;
    private int id;
    /**
     * Tab index: it suffixes two of the broadcast action names so a reload or save broadcast
     * reaches only the matching fragment, and only index 0 loads during onCreate.
     */
    private int index;
    /**
     * Set by Bind from the server; 1 makes the scan button open the scanner directly with
     * setmealtype -99 instead of offering three choices.
     */
    private int isRemoveScanSelect;

    /*判断哪个阶段*/
    private int stage;

    /**
     * Flattened rows: each region header (isRegionItem 2) is followed by its materials. Indexes
     * here are the positions every adapter callback and the swipe menu pass in, so the order must
     * match what the adapter shows.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<Material.MaterialList>();

    /**
     * Row index saved by click so the action-sheet callbacks, which run later, read the row that
     * opened the sheet.
     */
    private int mPositionClick;
    /**
     * Arguments are read before initView because the URL built there embeds id, projectId and
     * stage. An existing receiver is unregistered before a new one is created, so rebuilding the
     * view does not leave two receivers listening. Only the tab at index 0 loads here, with the
     * loading dialog; other tabs rely on executeLoad.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_selectionproductlist_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }

        initView(view);

        // 注册广播接收者，用于新增材料、刷新列表和保存材料数量
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        // addMaterials has no suffix, so every registered instance appends the broadcast row; the
        // reload and save actions carry the index, so a broadcast for index 1 reaches only that
        // tab.
        IntentFilter filter = new IntentFilter("addMaterials");
        filter.addAction("addPosition" + index);
        filter.addAction("save_marking_fragment" + index);
        // The receiver-export flag exists from Android 13; marking it not exported keeps
        // broadcasts from other apps out, while older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broad, filter);
        }
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
        }

        return view;
    }

    /**
     * Reloads the list, but skips the request entirely while id is 0.
     */
    @Override
    protected void executeLoad() {
        if (id != 0) {
            _getData();
        }
    }

    /**
     * Every list load uses request code 355 so onSuccess routes the response to Bind.
     */
    private void _getData() {
        _Volley().volleyRequest_GET(url, 355, this);
    }

    private void initView(View view) {
        materialTitle = (TextView) view.findViewById(R.id.material_delivery);
        materailMoney = (TextView) view.findViewById(R.id.material_money);
        materialNum = (TextView) view.findViewById(R.id.material_num);
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        nocontent = (ImageView) view.findViewById(R.id.nocontent_img);
        nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        // Empty-state panel and image are sized to the full display width and 58 percent of its
        // height, truncated: a 1080 x 1920 display gives 1080 x 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // 设置Adapter
        materialAdapter = new MaterialListProductAdapter(getActivity(), mateScreens);
        // This fragment implements the adapter's OwnerCount callbacks, through which quantity
        // edits, add requests and row taps arrive with a position in mateScreens.
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("扫码添加");
        nocontent_tx.setText("暂无材料\n扫码请添加");
        // Example: id 5, projectId 12 and stage 3 give
        // ...&chooseRegion=5&projectId=12&stageId=3&isNew=1; the response must contain the data
        // object that Bind parses.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallistnew&chooseRegion=" + id + "&projectId="
                + projectId + "&stageId=" + stage + "&isNew=" + 1;//isNew 1已新版本请求
        nocontent_btn.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-up as well, but pull-up only closes the spinner because the list
        // has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mScrollView.setLayoutParams(params);
        mScrollView.setOnRefreshListener(this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A refresh reissues the same 355 request; Bind clears the list, so rows are replaced, not
        // duplicated.
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Nothing more to load; closing the spinner keeps it from staying open.
        mScrollView.onRefreshComplete();
    }

    /**
     * Hides the loading dialog and spinner for either request. Code 355 rebuilds the list. Code
     * 357 covers a delete or the bulk save; on success it reloads through 355, posts true and
     * "mBottomMarking" on EventBus for other subscribers, and toasts the server message. Any
     * status other than 200 shows msg in an alert and leaves the list as it was.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));

            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                _Volley().volleyRequest_GET(url, 355, this);
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("mBottomMarking");
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Shows the empty state only when nothing was loaded before, so a failed refresh keeps the old
     * rows visible; the error itself is reported through Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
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
     * Reads the data object, applies the header flags and totals, then clears and refills
     * mateScreens from pRows. Example: region A with two rows and region B with one row give five
     * entries in order: A, a1, a2, B, b1. Each material row takes regioninfo from its parent
     * region and gets number twice, as display text and as the double count that the save
     * broadcast sends.
     */
    public void Bind(String submitData) {
        JSONObject jsonObject = JSON.parseObject(submitData);
        JSONObject jo = JSON.parseObject(jsonObject.getString("data"));
        // isHideOperate 1 hides the scan button; any other value, including a missing key, shows
        // it.
        if (jo.getIntValue("isHideOperate") == 1) {
            nocontent_btn.setVisibility(View.GONE);
        } else {
            nocontent_btn.setVisibility(View.VISIBLE);
        }

        // Kept for onClick, which decides from it whether to show the three-way scan sheet.
        isRemoveScanSelect = jo.getIntValue("isRemoveScanSelect");
        materialTitle.setText("已经派送:" + jo.getString("sendNum"));
        materailMoney.setText("金额:¥" + jo.getString("totalAmount"));
        materialNum.setText("材料数量:" + jo.getString("totalRegion"));

        // Cleared before parsing so a reload replaces the rows; a missing pRows leaves the list
        // empty and the empty state is shown below.
        mateScreens.clear();
        JSONArray ray = JSON.parseArray(jo.getString("pRows"));
        if (ray != null) {
            for (int i = 0; i < ray.size(); i++) {
                JSONObject o = JSON.parseObject(ray.get(i).toString());
                if (o != null) {
                    Material.MaterialList region = new Material.MaterialList();
                    region.regioninfo = o.getIntValue("regionPositionChonsed");// 位置id
                    region.isShowPosition = o.getIntValue("isShowPosition");//是否显示位置
                    region.name = o.getString("regionPositionName");// 名称
                    region.number = o.getString("number");// 数量
                    region.totalAmount = o.getString("totalAmount");// 金额
                    // 2 marks a region header; material rows do not set it, and the swipe delete
                    // and the save loop tell the two kinds apart by this value.
                    region.isRegionItem = 2;
                    mateScreens.add(region);
                    JSONArray rowsRay = JSON.parseArray(o.getString("rows"));
                    if (rowsRay != null) {
                        for (int j = 0; j < rowsRay.size(); j++) {
                            JSONObject jRows = JSON.parseObject(rowsRay.get(j).toString());
                            if (jRows != null) {
                                Material.MaterialList material = new Material.MaterialList();
                                material.id = jRows.getIntValue("id");// id
                                material.regioninfo = o.getIntValue("regionPositionChonsed");// 位置id
                                material.goodsId = jRows.getIntValue("goodsid");// 材料id
                                material.setmealType = jRows.getIntValue("setmealType");// 套餐类型
                                material.name = jRows.getString("goodsName");// 名称
                                material.HeadImage = jRows.getString("imgPath");
                                material.j_Number = jRows.getString("j_number");// 订货号
                                material.model = jRows.getString("spec");// 型号
                                material.otherSpec = jRows.getString("multiSpecStr");// 多规格
                                material.Specifications = jRows.getString("barCode");// 条码
                                material.number = jRows.getString("number");// 数量
                                material.count = jRows.getDoubleValue("number");// 数量
                                material.price = jRows.getString("salePrice");// 单价
                                material.productType = jRows.getIntValue("type");// 类型
                                //0产品类型  其他方案类型
                                material.isShowTemplatename = jRows.getIntValue("isShowTemplatename");
                                material.productName = jRows.getString("templatename");//方案名字
                                mateScreens.add(material);

                            }
                        }
                    }

                }
            }
        }

        // 用于显示无内容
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
        // onItemClick is empty; material details open through the itemClick callback instead.
        gencenter_list.setOnItemClickListener(this);
        // Swipe-to-delete is attached only for status 0, and each Bind sets the creator and
        // listener again, replacing the previous ones.
        if (status == 0) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }

                /**
                 * 创建侧滑菜单
                 *@param menu
                 *
                 */
                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // Delete button is red, 100 dp wide, converted to pixels by dp2px.
                    deleteItem.setWidth(dp2px(100));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }

            };
            gencenter_list.setMenuCreator(creator);
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    if (status == 1) {
                        DialogBox.alert(getActivity(), "已提交不能删除!");
                    } else {
                        if (mateScreens.get(position).isRegionItem == 2) {//位置
                            new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您确定要删除该位置信息？")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Deletes the region position by its regioninfo id
                                            // within this project and stage.
                                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx" +
                                                            "?action=deletechonsedposition" +
                                                            "&projectId=" + projectId +
                                                            "&stageId=" + stage +
                                                            "&regionPositionChonsed=" + mateScreens.get(position).regioninfo
                                                    , 357, MaterialProductListFragment.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您确定要删除该材料信息？")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Deletes one material, sending its goodsId, row id
                                            // and productType together with the region id.
                                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx" +
                                                            "?action=deleteregionmaterial" +
                                                            "&projectId=" + projectId +
                                                            "&chonseRegionId=" + id +
                                                            "&goodsId=" + mateScreens.get(position).goodsId +
                                                            "&id=" + mateScreens.get(position).id +
                                                            "&type=" + mateScreens.get(position).productType
                                                    , 357, MaterialProductListFragment.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * 侧滑删除要使用到
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // The scanner always gets num 3, the region id and projectId; only setmealtype differs:
        // -99 when isRemoveScanSelect is 1, otherwise 0, 1 or 2 from the chosen sheet item.
        if (v.getId() == R.id.nocontent_btn) {
            if (isRemoveScanSelect == 1) {
                Intent intent = new Intent(getContext(), CaptuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 3);
                intent.putExtra("data", bundle);
                intent.putExtra("id", id);
                intent.putExtra("setmealtype", -99);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else {
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setTitle("请选择扫码选材的方式");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Each sheet label starts with the stored OwnerPackageName preference; the three
                // items differ only in the setmealtype they send.
                dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getContext(), CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", id);
                                intent.putExtra("setmealtype", 0);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });

                dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getContext(), CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", id);
                                intent.putExtra("setmealtype", 1);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });

                dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getContext(), CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", id);
                                intent.putExtra("setmealtype", 2);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the list's cached drawing when the view goes away.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    }

    // 材料列表中文本输入监听
    @Override
    public void input(int pos, String valueStr) {
        if (!TextUtils.isEmpty(valueStr)) {
            Material.MaterialList material = mateScreens.get(pos);
            try {
                material.count = Double.valueOf(valueStr);
                // Puts back the same object, so the list keeps its size and order.
                mateScreens.set(pos, material);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void click(int pos) {
        mPositionClick=pos;
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
            dialog.builder();
            dialog.setTitle("请选择添加选材的方式");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addSheetItem("搜索材料", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(getContext(), OwnerRecordActivity.class);
                            intent.putExtra("status", 1);
                            intent.putExtra("projectId",  projectId);
                            intent.putExtra("chonseRegionId", id);
                            intent.putExtra("productId", mateScreens.get(mPositionClick).id);
                            intent.putExtra("productType", mateScreens.get(mPositionClick).productType);
                            startActivity(intent);
                        }
                    });

            dialog.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(getContext(), CaptuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 3);
                            intent.putExtra("data", bundle);
                            intent.putExtra("id", id);
                            intent.putExtra("setmealtype",0);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("productId",mateScreens.get(mPositionClick).id);
                            intent.putExtra("productType",mateScreens.get(mPositionClick).productType);
                            startActivity(intent);
                        }
                    });
            dialog.show();
    }

    @Override
    public void edit(int position) {

    }

    @Override
    public void onLong(int position) {

    }

    @Override
    public void end(int pos, String valueStr) {
        if (!TextUtils.isEmpty(valueStr)) {
            Material.MaterialList material = mateScreens.get(pos);
            try {
                material.count = Double.valueOf(valueStr);
                mateScreens.set(pos, material);
            } catch (Exception e) {

            }

        }
    }

    // 选择商品点击事件
    @Override
    public void select(int pos) {

    }


    /**
     * 适配器条目点击回调，打开材料详情
     */
    @Override
    public void itemClick(int position) {
        Intent intent = new Intent(getContext(), MaterialDetailsActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("chonseRegionId", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("goodsId", "" + mateScreens.get(position).goodsId);
        intent.putExtra("id", mateScreens.get(position).id);
        intent.putExtra("setmealtype", mateScreens.get(position).setmealType);
        intent.putExtra("productId", mateScreens.get(position).id);
        intent.putExtra("productType", mateScreens.get(position).productType);
        intent.putExtra("isAdd", false);
        startActivity(intent);
    }

    //广播接收者
    private BroadReceiver broad;

    /**
     * Runs on the main thread and works directly on mateScreens and the adapter, the same state
     * the callbacks use.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("addMaterials")) {
                //界面新增材料
                mateScreens.add((Material.MaterialList) intent.getSerializableExtra("materials"));
                materialAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("addPosition" + index)) {
                setLoadingDiaLog(true);
                _getData();
            } else if (intent.getAction().equals("save_marking_fragment" + index)) {
                // Builds regionmaterils as comma-separated id|count pairs from material rows
                // (isRegionItem 0). Rows with goodsId 0 are skipped. Any other row whose count is
                // not above 0, or whose goodsId is negative, stops the loop and cancels the save
                // with a toast. Example: rows id 11 count 2.0 and id 12 count 1.5 give
                // "11|2.0,12|1.5". If no row qualifies, an empty value is posted.
                String regionmaterils = "";
                Map<String, String> map = new HashMap<String, String>();
                boolean isFillin = false;
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isRegionItem == 0) {
                        if (mateScreens.get(i).count > 0 && mateScreens.get(i).goodsId > 0) {
                            if (TextUtils.isEmpty(regionmaterils)) {
                                regionmaterils = mateScreens.get(i).id + "|" + mateScreens.get(i).count;//单个产品id
                            } else {
                                regionmaterils = regionmaterils + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;//单个产品id
                            }
                        } else {
                            if (mateScreens.get(i).goodsId != 0) {
                                isFillin = true;
                                break;
                            }
                        }

                    }
                }
                if (isFillin) {
                    ToastUtils.showShortCenterToast(getActivity(), "材料数量不能小于等于0");
                } else {
                    map.put("regionmaterils", regionmaterils);
                    setLoadingDiaLog(true);
                    // Posts the pairs as request 357, so a success reloads the list and posts the
                    // EventBus messages.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial" +
                            "&projectId=" + projectId, 357, map, MaterialProductListFragment.this);
                }

            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate; getActivity must still be attached here for
     * this call to work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

}
