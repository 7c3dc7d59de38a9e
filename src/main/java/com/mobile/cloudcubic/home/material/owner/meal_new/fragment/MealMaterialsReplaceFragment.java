/*
 * Shows a paged, pull-to-refresh list of replacement materials for one region material and submits
 * the chosen replacement to the server. The fragment arguments fix the project, region material,
 * tab index and package flag; the index picks which row array of the reply is shown. Adapter
 * callbacks record the selected goods id and quantity in checkCount and mChangegoodsId and update
 * the quantity and price labels. The check button sends them in a change request, and the reply
 * may ask for a region choice or a yes/no confirmation, each of which resends the request with
 * different flags.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.RegionalSynUtils;
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.MealMaterialsReplaceListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换材料
 */
public class MealMaterialsReplaceFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;
    private ImageView nocontentImg;
    /**
     * All five are read from the arguments in onCreate and stay 0 when missing; index also picks
     * the reply array in setContent and is sent back as selectIndex in the broadcast and detail
     * intent.
     */
    private int projectId, stage, regionmaterilid, index, isPackageIn;
    private List<Material.MaterialList> mateScreens = new ArrayList<>();
    private MealMaterialsReplaceListAdapter materialAdapter;
    /**
     * One-based page number sent with each list request; 1 means the list is rebuilt rather than
     * appended to.
     */
    private int pageIndex = 1;
    private TextView mIsSelectTv;
    private TextView mSelectCountTx;
    private TextView checkTv;

    /**
     * Quantity sent as "number" in the submit request, set by the adapter's select and end
     * callbacks.
     */
    private double checkCount;
    /**
     * Goods id of the selected row, sent as "changegoodsid" on submit.
     */
    private int mChangegoodsId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_meal_new_mealmaterialsreplace_fragment, container, false);
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            projectId = fragmentArgs.getInt("projectId");
            stage = fragmentArgs.getInt("stage");
            regionmaterilid = fragmentArgs.getInt("regionmaterilid");
            index = fragmentArgs.getInt("index");
            isPackageIn = fragmentArgs.getInt("isPackageIn");
        }
        initView(view);
        // Only tab index 0 loads at once; other tabs load through executeLoad.
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // A zero regionmaterilid skips the load.
        if (regionmaterilid != 0) {
            _getData();
        }
    }

    private void _getData() {
        // The summary labels go back to zero totals before each list load, since the rows they
        // described are about to be reloaded.
        mIsSelectTv.setText( "共0.00，");
        mSelectCountTx.setText("¥0.00");
        setLoadingDiaLog(true);
        // Request code 357 routes the reply to setContent in onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getchangematerials&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId +
                 "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 357, this);

    }

    private void initView(View view) {
        mIsSelectTv = view.findViewById(R.id.tv_is_select);
        mSelectCountTx = view.findViewById(R.id.select_count_tx);
        checkTv =  view.findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        gencenter_list = view.findViewById(R.id.gencenter_list);
        nocontentImg = view.findViewById(R.id.nocontent_img);
        // The empty-state image gets a full-width layout with a height computed by Utils.getUISize
        // from the activity and 0.54.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54));
        nocontentImg.setLayoutParams(params);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH lets the list be pulled down to reload page 1 and pulled up to fetch the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        materialAdapter = new MealMaterialsReplaceListAdapter(getActivity(), mateScreens, isPackageIn).setPurchaseCountListener(new MealMaterialsReplaceListAdapter.OwnerCount() {
            @Override
            public void select(int position) {
                try {
                    // Only a row whose isSelect is 1 changes the selection; others are ignored
                    // here.
                    if (mateScreens.get(position).isSelect == 1) {
                        mChangegoodsId = mateScreens.get(position).goodsId;
                        checkCount = mateScreens.get(position).count;
                        mIsSelectTv.setText("共" + mateScreens.get(position).count + "，");
                        // Total is upgradePrice times amount, plus the quantity above amount times
                        // the excess price; e.g. upgradePrice 10, amount 2, count 5, price 3 gives
                        // 10*2 + (5-2)*3 = 29.
                        mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(Double.valueOf(mateScreens.get(position).upgradePrice), Double.valueOf(mateScreens.get(position).amout)),
                                DoubleArithUtil.mul(DoubleArithUtil.sub(mateScreens.get(position).count, Double.valueOf(mateScreens.get(position).amout)), Double.valueOf(mateScreens.get(position).price))));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void input(int position, String value) {
            }

            @Override
            public void end(int position, String value) {
                try {
                    if (mateScreens.get(position).isSelect == 1) {
                        // checkCount takes the just-entered value, because count is only
                        // overwritten below. The submit request sends this value as "number".
                        checkCount = Utils.setDouble(value);
                        mIsSelectTv.setText("共" + value + "，");
                        // Same formula as in select, but using the entered value as the quantity
                        // instead of the row's stored count.
                        mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(Double.valueOf(mateScreens.get(position).upgradePrice), Double.valueOf(mateScreens.get(position).amout)),
                                DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(value), Double.valueOf(mateScreens.get(position).amout)), Double.valueOf(mateScreens.get(position).price))));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    Material.MaterialList materialList = mateScreens.get(position);
                    // Storing the entered quantity on the row lets a later select on this row show
                    // it in the labels and as checkCount.
                    materialList.count = Utils.setDouble(value);
                    mateScreens.set(position, materialList);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void edit(int position) {

            }

            @Override
            public void clickItem(int position) {
                // Tapping a row inside the adapter opens the same detail screen as a list item
                // click.
                onClick(position);
            }
        });
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

    }

    /**
     * 提交
     */
    private void _GetSubmit(String regionIds,int isConfirm,int confirmPositionType) {
        setLoadingDiaLog(true);
        // Request code 20872 routes the reply to the submit branch of onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid
                + "&projectId=" + projectId + "&number="+checkCount+"&checkPosition=1&changegoodsid="+
                mChangegoodsId + "&version="+1+"&isconfirm="+isConfirm+"&regionids="+regionIds
                + "&confirmPositionType="+confirmPositionType,  20872, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            // The check button starts a submit with no region ids and no confirmation.
            _GetSubmit("",0,0);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting to page 1 makes setContent clear the old rows before adding the new ones.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // pageIndex is raised before the request and lowered again on failure, so a failed load
        // is asked for again on the next pull.
        pageIndex++;
        setLoadingDiaLog(true);
        _getData();
    }

    private void setContent(String jsonString) {
        // A reply without status 200 only shows its msg in an alert, leaving the current list
        // untouched.
        JSONObject jsonObject = Utils.jsonIsTrue(jsonString);
        if (jsonObject.getIntValue("status") == 200) {
            // Pages after the first are appended to the rows already shown.
            if (pageIndex == 1) {
                mateScreens.clear();
            }
            JSONObject dataJsonObj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = null;
            // An index other than 0, 1 or 2 leaves jsonArray null, so no rows are added.
            if (index == 0) {
                jsonArray = JSON.parseArray(dataJsonObj.getString("djrows"));
            } else if (index == 1) {
                jsonArray = JSON.parseArray(dataJsonObj.getString("sjrows"));
            }else if (index == 2) {
                jsonArray = JSON.parseArray(dataJsonObj.getString("jjrows"));
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject dataGoodsJsonObj = JSON.parseObject(jsonArray.get(i).toString());
                    if (dataGoodsJsonObj != null) {
                        Material.MaterialList materialList = new Material.MaterialList();
                        materialList.id = dataGoodsJsonObj.getIntValue("id");
                        materialList.goodsId = dataGoodsJsonObj.getIntValue("goodsid");
                        materialList.setmealType = dataGoodsJsonObj.getIntValue("type");
                        materialList.name = dataGoodsJsonObj.getString("goodsname");
                        materialList.state = dataGoodsJsonObj.getIntValue("state");
                        materialList.isExcess = dataGoodsJsonObj.getIntValue("isExcess");
                        materialList.isPackageIn = isPackageIn;
                        // The amount comes from the data object rather than from each row, so
                        // every row of the page gets the same value.
                        materialList.amout = dataJsonObj.getString("amount");
                        materialList.HeadImage = dataGoodsJsonObj.getString("goodsimg");
                        materialList.j_Number = dataGoodsJsonObj.getString("barcode");
                        materialList.model = dataGoodsJsonObj.getString("brandname");
                        materialList.unitname = dataGoodsJsonObj.getString("unitname");
                        materialList.Specifications = dataGoodsJsonObj.getString("spec");
                        materialList.otherSpec = dataGoodsJsonObj.getString("multiSpecStr");
                        materialList.number = dataGoodsJsonObj.getString("number");
                        // number is kept both as the raw string and as a double; the double is
                        // what the price labels and quantity edits use.
                        materialList.count = dataGoodsJsonObj.getDoubleValue("number");
                        materialList.price = dataGoodsJsonObj.getString("excessprice");
                        materialList.upgradePrice = dataGoodsJsonObj.getString("upgradePrice");
                        materialList.ptprice = dataGoodsJsonObj.getString("price");
                        mateScreens.add(materialList);
                    }
                }
            }
            // The empty image replaces the list whenever no rows remain, including after a first
            // page with no rows.
            if (mateScreens.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            materialAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * Only projectId is stored, under both "projectId" and "id"; the other arguments read in
     * onCreate then default to 0, so such an instance loads at once as tab 0.
     */
    public static MealMaterialsReplaceFragment newInstance(int projectId) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("id", projectId);
        MealMaterialsReplaceFragment fragment = new MealMaterialsReplaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess(String jsonString, int requestCode) {
        // The loading dialog and the pull-to-refresh spinner are closed for every reply before it
        // is routed by request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            setContent(jsonString);
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(jsonString);
            if (jsonObject.getIntValue("status") == 200) {
                // On success an "area_marking" broadcast carries this tab's index, a toast shows
                // the server message, and the list reloads from page 1.
                Intent intent = new Intent();
                intent.putExtra("selectIndex", index);
                intent.setAction("area_marking");
                getActivity().sendBroadcast(intent);
                ToastUtils.showShortCenterToast(getContext(),jsonObject.getString("msg"));
                // 提交成功
               pageIndex = 1;
               _getData();
            }else if(jsonObject.getIntValue("status") == 503) {
                RegionalSynUtils dialog = new RegionalSynUtils(getContext());
                dialog.builder(1).getShareDialog(jsonString, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String regionid, String shareName, int materialPosition) {
                        _GetSubmit(regionid,1,0);
                    }
                },projectId).show();
            } else if (jsonObject.getIntValue("status") == 504) {
                AlertDialog dialog1 = new AlertDialog(getActivity());
                dialog1.builder();
                dialog1.setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg(jsonObject.getString("msg"))
                        .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _GetSubmit("",0,2);
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _GetSubmit("",0,1);
                    }
                });
                dialog1.show();
            }else {
                DialogBox.alert(getContext(), jsonObject.getString("msg"));
            }
        } else if( requestCode == 732){
            // A reply to request code 732 shows its message as a toast and reloads the list
            // without resetting pageIndex.
            JSONObject jsonObject = Utils.jsonIsTrue(jsonString);
            ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
            _getData();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        // Only list requests step the page back, and page 1 is never lowered below 1; failed
        // submits just show the failure toast.
        if (requestCode == 357 && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClick(position);
    }

    private void onClick(int position) {
        // Opens the specification details for the tapped row, passing the row object itself as
        // materialsEntity and its goods id under both goodsId and mChangegoodsId.
        startActivity(new Intent(getContext(), SpecificationSelectionDetailsActivity.class).putExtra("projectId", projectId)
                .putExtra("regionmaterilid", regionmaterilid).putExtra("goodsId", mateScreens.get(position).goodsId)
                .putExtra("stage", stage).putExtra("state", 2).putExtra("selectIndex", index)
                .putExtra("typeNumber",1).putExtra("materialsEntity", mateScreens.get(position))
                .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has torn down the view, and clears the list's drawing cache.
        gencenter_list.destroyDrawingCache();
    }
}
