/*
 * Shows the devices on one purchase request order and lets the user page through them, search
 * them, delete them and submit the order into an approval flow. onCreate builds a base request url
 * from the intent extras. Initial load, search, pull-down and pull-up all send request code 355,
 * and onSuccess routes that code to Bind, which fills mateScreens for the adapter and shows or
 * hides views by the order's state. Bind, the flow picker result and the submit button share the
 * state, flow id and reviewer-flag fields. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and any Boolean true event reloads the first page.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.equipment.EquipmentTrackingLogActivity;
import com.mobile.cloudcubic.home.material.equipment.adapter.PurchaseDeviceListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备 申购单 详情
 */
public class PurchaseDeviceListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private RelativeLayout checkProcessRela,nocontent_img;
    private TextView checkProcess,materialTitle,materialNum,nocontent_tx;
    private LinearLayout purchaseMaterialsDetails;
    /**
     * keyword keeps the current search text so pull-up paging asks for more of the same search.
     * url ends with "&tabIndex=", so every request appends tabIndex to it.
     */
    private String keyword = "",url,orderIdStr,companycode;
    /**
     * state 0 means the order can still be edited and 1 means it is submitted. processOldId keeps
     * the server's flow id while processId may be replaced by the flow picker. isInit makes the
     * submitted-state view reset run once per load cycle.
     */
    private int orderId,processId,processOldId,myWorkFlowId,state,isCheckFlow,projectId,pageIndex = 1,isInit,isRangePerson,isOldRangePerson,tabIndex = -1,isShowLC;
    private SideslipListView gencenter_list;
    private PurchaseDeviceListAdapter materialAdapter;
    /**
     * Bind appends to this list, which backs materialAdapter. The list is cleared only when
     * pageIndex is 1.
     */
    private List<Material.PurchaseMaterialList> mateScreens;
    private Button submitBtn,nocontent_btn;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;

    @Override
    protected String setTitleString() {
        return "申购单";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_purchase_devicelist_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The Boolean events handled by onEventMainThread arrive only while registered, and
        // onDestroy undoes this.
        EventBus.getDefault().register(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        orderIdStr = getIntent().getStringExtra("orderIdStr");
        state = getIntent().getIntExtra("state", 0);
        isShowLC = getIntent().getIntExtra("isShowLC", 0);

        // tabIndex starts at -1, so orderId 12 gives a request ending in "orderId=12&tabIndex=-1"
        // before paging parameters are added.
        url = "/newmobilehandle/deviceManagement.ashx?action=requestmateriallist&orderId=" + orderId + "&tabIndex=";
        // A missing int extra reads as 0, so the string id from "orderIdStr" is used in the url
        // instead.
        if (orderId == 0){
            //没有id时用orderIdStr查询
            url = "/newmobilehandle/deviceManagement.ashx?action=requestmateriallist&orderId=" + orderIdStr + "&tabIndex=";
        }

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        searchView = (SearchView)this.findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        // A search always restarts at page 1, so Bind clears the list before it adds the matches.
        // Any "&keyword=" prefix is stripped, and the text is sent as a POST form field "keyWord".
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s) {
                pageIndex = 1;
                keyword = s.replace("&keyword=", "");

                Map<String, String> params = new HashMap<>();
                params.put("keyWord", s.replace("&keyword=", ""));

                // Unlike getData, this path shows no loading dialog. onSuccess still calls
                // onRefreshComplete for it.
                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex
                        + "&pageSize=" + Config.pageSize, 355, params, PurchaseDeviceListActivity.this);
            }
        });

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materialNum = (TextView) findViewById(R.id.material_num);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        purchaseMaterialsDetails = (LinearLayout) findViewById(R.id.purchase_materialsdetails);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // The swipe menu creator and its listeners are installed before the adapter is set on the
        // list.
        initSwipeMenu();

        // The empty-state panel fills the full width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(PurchaseDeviceListActivity.this),
                (int)(DynamicView.dynamicHeight(PurchaseDeviceListActivity.this)*0.58),nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        mateScreens = new ArrayList<Material.PurchaseMaterialList>();
        materialAdapter = new PurchaseDeviceListAdapter(PurchaseDeviceListActivity.this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加设备");
        nocontent_tx.setText("暂无设备请添加");
        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        purchaseMaterialsDetails.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up loading of the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword, so getData reloads page 1 with no
                // filter.
                pageIndex = 1;
                searchView.setClear();
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up moves to the next page and resends the stored keyword. Because pageIndex
                // is no longer 1, Bind appends the rows instead of replacing them.
                pageIndex += 1;
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", keyword);

                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex
                        + "&pageSize=" + Config.pageSize, 355, params, PurchaseDeviceListActivity.this);
            }
        });
        getData();
    }

    /**
     * Sends a paged GET with the current pageIndex and Config.pageSize under code 355. It carries
     * no keyword, so a reload after a search returns the unfiltered list. The loading dialog it
     * opens is closed in onSuccess or onFailure.
     */
    public void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url + tabIndex, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * Only true triggers a reload from page 1, and false is ignored. This activity is itself
     * registered, so the true it posts after a submit (code 357) also arrives here.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * The menu opens only while the order is editable (state 0). It offers the tracking log and
     * adding devices to this order.
     */
    @Override
    protected void onIntentClick(View view) {
        if (state == 0) {
            ActionSheetDialog dialog = new ActionSheetDialog(PurchaseDeviceListActivity.this);
            dialog.builder();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            //跟踪日志
            dialog.addSheetItem("跟踪日志", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(PurchaseDeviceListActivity.this, EquipmentTrackingLogActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("logType", 1);
                    intent.putExtra("submitType", 2);
                    startActivity(intent);
                }
            });
            dialog.addSheetItem("添加设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(PurchaseDeviceListActivity.this, AuxiliaryGenerateEquipmentActivity.class);
                    // companycode is set by Bind, so it is null if no load has succeeded yet.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("companycode", companycode);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 reaches Bind. Any other status shows the server's msg through
            // alertFins.
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(PurchaseDeviceListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 5411) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject jsonadjustRows = JSON.parseObject(json.getString("data"));
                // Back presses cannot dismiss this sheet, but a touch outside it can.
                final ActionSheetDialog dialog = new ActionSheetDialog(PurchaseDeviceListActivity.this)
                        .builder().setCancelable(false).setCanceledOnTouchOutside(true);
                JSONArray adjustRows = JSON.parseArray(jsonadjustRows.getString("rows"));
                if (adjustRows != null) {
                    for (int i = 0; i < adjustRows.size(); i++) {
                        // Each row becomes a sheet item labelled with its billno. Tapping it opens
                        // that purchase order by its id.
                        final JSONObject obj = JSON.parseObject(adjustRows.get(i).toString());
                        if (obj != null) {
                            dialog.addSheetItem(obj.getString("billno"), ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(PurchaseDeviceListActivity.this, PurchaseOrderDetailActivity.class)
                                            .putExtra("projectId", projectId).putExtra("id", obj.getIntValue("id"))
                                            .putExtra("numberCount", 0));
                                }
                            });
                        }
                    }
                    // An empty rows array adds no items, so no sheet is shown.
                    if (adjustRows.size() > 0) {
                        dialog.show();
                    }
                }
            } else {
                DialogBox.alert(PurchaseDeviceListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After a delete the list must start again from page 1. Otherwise Bind would
                // append a page on top of rows already shown, including the deleted one.
                pageIndex = 1;
                getData();
                DialogBox.alert(PurchaseDeviceListActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(PurchaseDeviceListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // pageIndex is not reset here, so when it is above 1 Bind appends that page rather
                // than rebuilding the list.
                getData();
                DialogBox.alert(PurchaseDeviceListActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(PurchaseDeviceListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Resetting isInit lets the next Bind, which will now see state 1, run its
                // one-time view reset for the submitted order.
                isInit = 0;
                pageIndex = 1;
                getData();
                EventBus.getDefault().post(true);
                // Besides the EventBus post, a broadcast is sent to the screen registered as
                // "MaterialSubscribeFragment" so it can refresh too.
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"}, true);
                DialogBox.alert(PurchaseDeviceListActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(PurchaseDeviceListActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(PurchaseDeviceListActivity.this, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every load overwrites the order fields from "data", including state, orderId and both flow
     * ids. A flow picked through onActivityResult is therefore replaced by the server's flowId
     * after any reload. Once an order opened by orderIdStr loads, orderId holds its numeric id.
     */
    public void Bind(String result) {
        JSONObject jSON = JSON.parseObject(result);
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        JSONObject json = JSON.parseObject(jSON.getString("data"));
        companycode = json.getString("companycode");
        state = json.getIntValue("status");
        orderId = json.getIntValue("id");
        //判断是否可以指定流程 1 是 0否
        isCheckFlow = json.getIntValue("isChonse");
        processId = json.getIntValue("flowId");
        processOldId = json.getIntValue("flowId");
        //我的代办流程id
        myWorkFlowId = json.getIntValue("myWorkFlow");
        //判断该流程是否可以指定审批人，1 是 0否
        isOldRangePerson = json.getIntValue("isRangePerson");
        // A non-zero value passed in the intent wins, and only 0 lets the server value apply.
        if (isShowLC == 0) {//不传值过来
            isShowLC = json.getIntValue("isShowLC");
        }
        //流程
        checkProcess.setText(json.getString("flowStr"));
        // The flow picker row appears only when the order is editable and the server allows
        // choosing a flow, for example state 0 with isChonse 1.
        if (state == 0 && isCheckFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
        // The submit button is shown by default and hidden again below when the order is already
        // submitted.
        submitBtn.setVisibility(View.VISIBLE);
        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        if (state == 1) {
            //已经提交了
            this.setOperationImage(0);
            submitBtn.setVisibility(View.GONE);
            // isInit is 0 on the first load and after a submit. The list view and its empty view
            // are set up once, and later pages skip this.
            if (isInit == 0) {
                isInit = 1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list, PurchaseDeviceListActivity.this);
            }
        } else if (state == 0) {
            //可以编辑提交了
            this.setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            submitBtn.setText("提交");
        }
        materialTitle.setText("单据(" + json.getString("name") + ")");
        materialNum.setText("" + json.getString("num"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                if (obj != null) {
                    // The adapter's fields are reused for other data: spec holds the brand, model
                    // holds the bar code and unit holds the category name.
                    Material.PurchaseMaterialList materialList = new Material.PurchaseMaterialList();
                    materialList.id = obj.getIntValue("id");
                    materialList.deviceId = obj.getIntValue("deviceId");
                    materialList.name = obj.getString("name");
                    materialList.spec = obj.getString("brandName");//品牌
                    materialList.imgUrl = obj.getString("imagePath");
                    materialList.model = obj.getString("barCode");
                    materialList.unit = obj.getString("categoryName");
                    mateScreens.add(materialList);
                }
            }
        }
        // Only editable orders swap in the "add device" panel. For example, state 0 with no rows
        // shows the panel and hides the list.
        if (state == 0) {
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        materialAdapter.notifyDataSetChanged();
    }

    /**
     * The result is truncated by the cast. On a density of 2.0, 100dp gives 200px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela:
                Intent intent = new Intent(PurchaseDeviceListActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 20);//设备申购流程
                // onActivityResult reads the chosen flow only for request code 296 with result
                // code 293.
                startActivityForResult(intent, 296);
                break;
            case R.id.nocontent_btn:
                //生成设备
                intent = new Intent(PurchaseDeviceListActivity.this, AuxiliaryGenerateEquipmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("companycode", companycode);
                startActivity(intent);
                break;
            case R.id.purchase_materialsdetails://申购单汇总
                intent = new Intent(PurchaseDeviceListActivity.this, PurchaseDeviceDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("oderId", orderId);
                startActivity(intent);
                break;
            case R.id.submit_btn:
                // When a flow must be chosen but none is set (processId 0), the user gets a toast
                // and nothing is sent.
                if (state == 0 && isCheckFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(PurchaseDeviceListActivity.this, "请选择流程");
                    return;
                }
                new AlertDialog(PurchaseDeviceListActivity.this).builder()
                        .setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要提交申购单？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //流程.判断是否为新添加的流程
                                boolean flag = (processId == processOldId)
                                        ? isOldRangePerson == 1 : isRangePerson == 1;
                                if (flag) {
                                    //需要选审核人
                                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseDeviceListActivity.this,
                                            getLoadingDialog(), projectId, processId, myWorkFlowId, 16)
                                            .getView("/newmobilehandle/deviceManagement.ashx?action=requestsubmit&orderId="
                                                    + orderId + "&flowId=" + processId + "&v=1.2&projectId="
                                                    + projectId, new HashMap<String, Object>(), 357);
                                } else {
                                    setLoadingDiaLog(true);
                                    // With no reviewer choice needed, the submit is sent directly.
                                    // Its reply is handled by the 357 branch of onSuccess.
                                    _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestsubmit&orderId=" + orderId
                                            + "&flowId=" + processId + "&v=1.2&projectId=" + projectId, 357, PurchaseDeviceListActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mateScreens directly. The device's deviceId, not the order row's
        // id, is passed on to the details screen.
        Material.PurchaseMaterialList item = mateScreens.get(position);
        startActivity(new Intent(PurchaseDeviceListActivity.this, EquipmentDetailsActivity.class).
                putExtra("id", item.deviceId).putExtra("type", 0).putExtra("auxiliary",1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 296 && resultCode == 293) {
            // This branch assumes data is non-null whenever result code 293 is returned. The new
            // flag is kept in isRangePerson, and isOldRangePerson stays as it was.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Each row gets one red 100dp "delete" item. The list's row taps are also routed to
     * onItemClick here.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(PurchaseDeviceListActivity.this.getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(dp2px(100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // step 2. listener menu item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {/// 左划删除 判断
                if (state == 1) {
                    DialogBox.alert(PurchaseDeviceListActivity.this, "已提交不能删除!");
                } else {
                    new AlertDialog(PurchaseDeviceListActivity.this).builder()
                            .setTitle("[" + PurchaseDeviceListActivity.this.getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该设备信息？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // position was captured when the menu was swiped and is read
                                    // when the user confirms. It indexes the list as it stands at
                                    // that moment.
                                    _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestmaterialdelete&id="
                                            + mateScreens.get(position).id, 732, PurchaseDeviceListActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                return false;
            }
        });

        // step 3. listener item click event
        gencenter_list.setOnItemClickListener(this);
    }
}
