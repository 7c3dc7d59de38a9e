/*
 * Shows the details of one stored device, loaded from the server by its id, and offers menu
 * actions to edit it, open its tracking log or delete it. onCreate reads the intent extras, sets
 * up pull-to-refresh, the recycler adapter, the image grid and a broadcast receiver, then calls
 * getData. The GET request with tag 357 comes back through onSuccess to Bind, which rebuilds
 * mInfoList and refreshes the adapter. Bind also stores the isEdit and isDel flags, and
 * onIntentClick reads them to decide which menu items to show. A pull-down or a "DetailsRes"
 * broadcast reloads the screen, and a successful delete (tag 20872) posts "AllEquipment" on the
 * event bus.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentContentProvider;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理-入库设备-设备详情
 */
public class EquipmentDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {

    /**
     * type decides whether Bind adds the asset and record rows (only when it is 1). id is the
     * device id sent in every request. isEdit and isDel stay 0 until the first successful load, so
     * a menu opened before then shows only the tracking log item. auxiliary 1 turns the menu off.
     */
    private int type, id, isEdit, isDel, auxiliary;
    private TextView remark_input_edit;

    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private CreateInLibraryEquipmentAdapter mInfoAdapter;
    private RecyclerViewRelease mCustomerInfo;
    private ImageSelectView mSelectView;
    /**
     * Bind clears mInfoList only when pageIndex is 1. Every reload path sets it back to 1, so each
     * response replaces the list instead of appending to it.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        auxiliary = getIntent().getIntExtra("auxiliary", 0);
        // The operation icon appears only when auxiliary is 0. onIntentClick also returns early
        // when auxiliary is 1.
        if (auxiliary == 0)
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);

        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down fetches data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up requests nothing; it only ends the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });

        remark_input_edit = (TextView) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        // Any broadcast with action DetailsRes triggers a full reload. The receiver registered
        // here is unregistered in onDestroy, so the two calls must stay paired.
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DetailsRes");
        registerReceiver(broadCast, filter);


        // The adapter is given mInfoList, which Bind clears, refills and then announces with
        // notifyDataSetChanged.
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener(this);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setClientUrlStyle();
        mSelectView.clearStyle(R.color.white);

        // The first load starts as soon as the views are ready.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // onSuccess uses tag 357 to send the response to Bind. The int id is appended straight
        // into the query string, e.g. id 42 gives "...action=devicedetail&id=42".
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=devicedetail&id=" + id, 357, this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // auxiliary 1 means no menu at all. The icon is hidden in that case too, since it only
        // appears for auxiliary 0.
        if (auxiliary == 1)
            return;

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // isEdit comes from the most recent Bind, so the edit item appears only after a load that
        // granted it.
        if (isEdit == 1) {
            actionSheetDialog.addSheetItem("编辑资料", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The edit screen gets the same type and id, so it opens this device
                            // in the same mode.
                            startActivity(new Intent(EquipmentDetailsActivity.this, CreateInLibraryEquipmentEditActivity.class)
                                    .putExtra("type", type).putExtra("id", id));
                        }
                    });
        }

        actionSheetDialog.addSheetItem("跟踪日志", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // logType 1 is the only mode EquipmentTrackingLogActivity builds a URL and
                        // adapter for. submitType 1 becomes its type query parameter, and orderId
                        // carries this device id.
                        Intent intent = new Intent(EquipmentDetailsActivity.this, EquipmentTrackingLogActivity.class);
                        intent.putExtra("orderId", id);
                        intent.putExtra("logType", 1);
                        intent.putExtra("submitType", 1);
                        startActivity(intent);
                    }
                });
        // The delete item appears only when the last load returned isDel 1.
        if (isDel == 1) {
            actionSheetDialog.addSheetItem("删除设备", ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The confirmation dialog cannot be dismissed by cancelling. Only "确定"
                            // sends the delete, and the negative button just closes the dialog.
                            new AlertDialog(EquipmentDetailsActivity.this).builder().setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg("确定删除该设备？").setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            // onSuccess uses tag 20872 to tell the delete result
                                            // apart from the details load.
                                            _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=devicedelete&id=" + id, 20872, EquipmentDetailsActivity.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Both responses first stop the loading dialog and the refresh indicator. A tag other than 357
     * or 20872 is ignored after that.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw result again instead of reusing jsonObject.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful delete posts the string "AllEquipment" to the default EventBus for
                // any subscriber keyed on it, then shows the server message.
                EventBus.getDefault().post("AllEquipment");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                // When the delete fails, only a short toast is shown and the screen stays as it
                // is.
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request of either kind ends the same way: indicators stop and the error goes to
        // Config.setRequestFailure.
        Config.setRequestFailure(this, error);
    }

    /**
     * Rows are rebuilt in a fixed order. The seven basic fields come first. For type 1 the asset
     * fields and the three record rows follow. The labels come last. Images go to mSelectView
     * rather than into the list.
     */
    private void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        isEdit = jsonObject.getIntValue("isEdit");
        isDel = jsonObject.getIntValue("isDel");

        if (pageIndex == 1) {
            mInfoList.clear();
        }

        // contentArrays and ids are parallel arrays of seven entries. ids[k] holds the server id
        // behind the text at position k, and 0 for name, number and bar code, which have no id in
        // the response.
        String[] contentArrays = {jsonObject.getString("name"), jsonObject.getString("number"),
                jsonObject.getString("categoryName"),
                jsonObject.getString("ParentName"), jsonObject.getString("brandName"),
                jsonObject.getString("barCode"), jsonObject.getString("unitName")};
        Integer[] ids = {0, 0, jsonObject.getIntValue("category"), jsonObject.getIntValue("parentInfo")
                , jsonObject.getIntValue("brandInfo"), 0, jsonObject.getIntValue("unitInfo")};
        EquipmentContentProvider.getListData(mInfoList, contentArrays, ids);

        if (type == 1) {
            // The asset and value fields appear only for type 1, passed in this order to
            // getListOneData.
            String[] contentCs = {jsonObject.getString("buyDate"),
                    jsonObject.getString("rawValue"), jsonObject.getString("planServiceLife"),
                    jsonObject.getString("realServiceLife"), jsonObject.getString("planScrapValue"),
                    jsonObject.getString("deValue"), jsonObject.getString("amortizeCost"),
                    jsonObject.getString("deValueDate"), jsonObject.getString("currentValue"),
                    jsonObject.getString("deValueRate"), jsonObject.getString("planCost"),
                    jsonObject.getString("checkCycleStr"), jsonObject.getString("lastCheckDate"),
                    jsonObject.getString("storehouseName")};
            Integer[] ts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, jsonObject.getIntValue("storehouse")};
            EquipmentContentProvider.getListOneData(mInfoList, contentCs, ts);
            // Each count gets the 条 suffix, e.g. jxCount 5 gives "5条". A missing key reads as 0
            // through getIntValue and shows as "0条".
            String[] contentLogs = {jsonObject.getIntValue("lyghCount") + "条",
                    jsonObject.getIntValue("jxCount") + "条", jsonObject.getIntValue("clCount") + "条"};
            // This appends the three record rows keyed 3000–3002, which onItemClick uses to open
            // the matching list.
            getListData(mInfoList, contentLogs);
        }
        remark_input_edit.setText(jsonObject.getString("remark"));

        //图片
        mSelectView.getResults().clear();
        // The grid has just been cleared, so without imageRows it stays empty. Otherwise each
        // non-null entry's path goes through Utils.getImageFileUrl before the whole list is handed
        // to the grid.
        JSONArray imgArray = JSON.parseArray(jsonObject.getString("imageRows"));
        if (imgArray != null) {
            ArrayList<String> imageStr = new ArrayList<>();
            for (int j = 0; j < imgArray.size(); j++) {
                JSONObject jsonObject1 = JSON.parseObject(imgArray.get(j).toString());
                if (jsonObject1 != null)
                    imageStr.add(Utils.getImageFileUrl(jsonObject1.getString("path")));
            }
            mSelectView.setResults(imageStr);
        }

        //标签及子标签
        JSONArray tagArray = JSON.parseArray(jsonObject.getString("labels"));
        // Each label becomes a type 3, non-input row added after every fixed row. Its childRows
        // entries become CalendrCustomChildBean items.
        if (tagArray != null) {
            for (int i = 0; i < tagArray.size(); i++) {
                JSONObject childJson = JSON.parseObject(tagArray.get(i).toString());
                if (childJson != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = childJson.getIntValue("id");
                    customAttrs.name = childJson.getString("title");
                    customAttrs.inputHint = "";
                    customAttrs.type = 3;
                    customAttrs.isinput = 0;
                    customAttrs.auIcon = R.drawable.transparent;
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = 0;
                    customAttrs.ishide = childJson.getIntValue("status");
                    customAttrs.number = childJson.getIntValue("number");
                    customAttrs.customLabelDataID = childJson.getIntValue("customLabelDataID");
                    customAttrs.choiseId = childJson.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = childJson.getString("muliteItemID");
                    // The label's remark replaces the empty inputStr set a few lines earlier.
                    customAttrs.inputStr = childJson.getString("remark");
                    // childList is always created, so it is non-null but empty when childRows is
                    // missing or empty.
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childArray = childJson.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0)
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject object = childArray.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("remark");
                            bean.code = object.getString("code");
                            bean.labelData = object.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    mInfoList.add(customAttrs);
                }
            }
        }

        // The adapter is notified once, after every row and label has been added.
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Appends three record rows whose keyIds are 3000, 3001 and 3002 in that order. s1 must have
     * at least three entries, one count text per row. Only the third row (i = 2) gets an empty
     * mMoreAttrs list.
     */
    public static void getListData(List<CustomAttrs> mInfoList, String[] s1) {
        String[] stringsLab = {"领用归还记录", "检修记录", "处理记录"};
        for (int i = 0; i < stringsLab.length; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            customAttrs.keyId = 3000 + i;
            customAttrs.mSubmitParameters = "";
            customAttrs.name = stringsLab[i];
            customAttrs.inputHint = "";
            customAttrs.type = 3;
            customAttrs.isRequired = 0;
            customAttrs.isinput = 3;
            customAttrs.auIcon = R.drawable.arrow;
            customAttrs.auStr = "";
            customAttrs.choiseId = 0;
            customAttrs.choiseIdStr = "";
            customAttrs.inputStr = s1[i];
            if (2 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(customAttrs);
        }
    }

    /**
     * Only DetailsRes is in the filter, so the action check passes for every intent delivered
     * here. Resetting pageIndex makes Bind clear the list before refilling it.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DetailsRes")) {
                pageIndex = 1;
                getData();
            }
        }
    }

    private MyBroadCast broadCast;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in onCreate.
        unregisterReceiver(broadCast);
        mInfoList.clear();
        System.gc();
    }


    @Override
    protected String setTitleString() {
        // This is the fixed title text. onCreate may also set a title from a non-empty "title"
        // extra.
        return "设备详情";
    }

    /**
     * The screen is read-only, so this input callback and the auxiliary, mobile and content-check
     * callbacks below do nothing.
     */
    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String content) {

    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // Only type 3 rows are checked. keyIds 3000, 3001 and 3002 from getListData open the
        // collection/return, maintenance and processing record lists, each given this device id as
        // "deviceInfo".
        if (mInfoList.get(position).type == 3) {
            if (mInfoList.get(position).keyId == 3000) {
                startActivity(new Intent(this, AllCollectionReturnActivity.class).putExtra("deviceInfo", id));
            } else if (mInfoList.get(position).keyId == 3001) {
                startActivity(new Intent(this, AllMaintenanceRecordActivity.class).putExtra("deviceInfo", id));
            } else if (mInfoList.get(position).keyId == 3002) {
                startActivity(new Intent(this, AllProcessingRecordActivity.class).putExtra("deviceInfo", id));
            }
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {

    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {

    }

    @Override
    public void onContentCheck(RecyclerViewRelease recyclerView, int position) {

    }
}
