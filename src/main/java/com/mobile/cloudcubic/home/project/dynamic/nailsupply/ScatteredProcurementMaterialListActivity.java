/*
 * Shows one scattered-procurement order. It loads the order's header and material rows from the
 * JGHandler endpoint, fills the header text views and the swipe-to-delete list, and switches the
 * bottom buttons and the title-bar action by the order state the server returns. Every network
 * call reports back through onSuccess or onFailure with an integer request code, and onSuccess
 * branches on that code to reload, delete, confirm or submit the approval flow. The state, orderId
 * and companycode fields start from the launching Intent but each Bind overwrites them, so later
 * requests use the server's values. A Boolean EventBus event set to true and the tab buttons both
 * trigger a reload with the current tabIndex.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 零散采购材料列表页面
 */
public class ScatteredProcurementMaterialListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set up in BOTH mode: pulling down clears the keyword and reloads by GET, and pulling up
     * re-posts the current keyword; neither one pages.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * Both default to 0 when the Intent lacks them; Bind replaces orderId with the server's value,
     * so the delete, confirm and submit URLs built later use that value.
     */
    private int projectId, orderId;
    private String orderIdStr;//单据编号
    private RelativeLayout alloperationRela;//顶部栏
    private Button alloperationBtn,
            principalAllBtn,//主材全部
            principalBtn,//主材
            auxiliaryBtn,//辅材
            deleteBtn,//删除
            submitBtn;//确认
    private SearchView searchView;
    /**
     * url ends with "&tabIndex=", so each list request appends tabIndex to it; keyword starts
     * empty so a plain reload carries no search term.
     */
    private String keyword = "", url;
    private SideslipListView gencenter_list;
    private TextView tv_order_title, tv_order_time, tv_order_count, tv_order_supplier, tv_order_money;
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    /**
     * Only the three tab buttons change this; pull-to-refresh and search keep it, so they stay on
     * the chosen tab.
     */
    private int tabIndex = -1;//1辅材 0主材 -1全部
    /**
     * Starts from the Intent (default 0) and is then taken from each Bind; onIntentClick, the
     * swipe delete and item clicks read it to decide what is allowed.
     */
    private int state;//手机订单状态 0草拟 1待确认 2已确认
    /**
     * The adapter holds this same list instance, so Bind clears and refills it in place rather
     * than assigning a new list.
     */
    private List<Material.PurchaseMaterialList> mateScreens;
    private PurchaseMaterialListAdapter materialAdapter;
    /**
     * isInit is 0 until the first Bind in state 1 or 2 sets up list visibility, and it goes back
     * to 0 after a confirmation; processId is the flow id later sent as flowid on submitflow.
     */
    private int isInit, processId;
    /**
     * Null until the first successful Bind; it is passed on to AuxiliaryMaterialsActivity when
     * adding materials.
     */
    private String companycode;
    private LinearLayout purchaseMaterialsDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread(Boolean)
        // receives posted Boolean events.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        orderIdStr = getIntent().getStringExtra("orderIdStr");
        state = getIntent().getIntExtra("state", 0);
        url = "/newmobilehandle/JGHandler.ashx?action=lscgorderdetail&projectid=" + projectId + "&orderid=" + orderId + "&tabIndex=";
        // With no numeric orderId in the Intent, the string order number goes into the orderid
        // parameter instead.
        if (orderId == 0) {
            url = "/newmobilehandle/JGHandler.ashx?action=lscgorderdetail&projectid=" + projectId + "&orderid=" + orderIdStr + "&tabIndex=";
        }
        alloperationRela = findViewById(R.id.alloperation_rela);
        alloperationBtn = findViewById(R.id.all_operation_btn);
        // Sets the title-bar action area and its button to 80dp wide with wrap_content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationBtn);

        principalAllBtn = findViewById(R.id.purchase_all);
        principalBtn = findViewById(R.id.purchase_principal);
        auxiliaryBtn = findViewById(R.id.purchase_auxiliary);
        tv_order_title = findViewById(R.id.tv_order_title);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_order_count = findViewById(R.id.tv_order_people);
        tv_order_supplier = findViewById(R.id.tv_order_supplier);
        tv_order_money = findViewById(R.id.tv_order_money);
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        // Strips the "&keyword=" prefix from the text SearchView hands over and posts the term as
        // the keyWord field. It uses request code 355, so the result goes through the same Bind
        // path as a normal load.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keys) {
                keyword = keys.replace("&keyword=", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("keyWord", keyword);
                _Volley().volleyStringRequest_POST(url + tabIndex, 355, map, ScatteredProcurementMaterialListActivity.this);
            }
        });
        gencenter_list = findViewById(R.id.gencenter_list);
        deleteBtn = findViewById(R.id.delete_btn);
        submitBtn = findViewById(R.id.submit_btn);
        purchaseMaterialsDetails = findViewById(R.id.purchase_materialsdetails);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_img = findViewById(R.id.nocontent_linear);
        // Must run after gencenter_list is found, because it installs the swipe menu and the click
        // listeners on that list.
        initSwipeMenu();
        // Sizes the empty-state panel to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<>();
        materialAdapter = new PurchaseMaterialListAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        purchaseMaterialsDetails.setOnClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull directions, which the two callbacks below handle.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the search box and keyword before reloading, so a pull-down shows the
                // unfiltered list for the current tab.
                searchView.setClear();
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Repeats the current keyword search by POST under code 355 instead of loading a
                // further page.
                Map<String, String> map = new HashMap<String, String>();
                map.put("keyWord", keyword);
                _Volley().volleyStringRequest_POST(url + tabIndex, 355, map, ScatteredProcurementMaterialListActivity.this);
            }
        });
        // The first load; the state in its response decides which buttons and title action Bind
        // shows.
        getData();
    }

    /**
     * Shows the loading dialog and GETs url plus tabIndex under code 355. For example, tabIndex 0
     * ends the URL with "&tabIndex=0". onSuccess or onFailure hides the dialog again.
     */
    public void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + tabIndex, 355, this);
    }

    /**
     * Only a true value reloads; false is ignored.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_scatteredprocurementmateriallist_activity);
    }

    @Override
    protected String setTitleString() {
        return "零散采购单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Title-bar action. In state 0 it opens AuxiliaryMaterialsActivity with the same extras as the
     * empty-state add button. In state 1 it fetches the type-15 flow list under code 5411. In
     * state 2 it does nothing, which matches Bind setting no action text there.
     */
    @Override
    protected void onIntentClick(View v) {
        if (state == 0) {//草拟
            Intent intent = new Intent(this, AuxiliaryMaterialsActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing AuxiliaryMaterialsActivity in the task to
            // the front and finishes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isNailSupply", 1);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("companycode", companycode);
            startActivity(intent);
        } else if (state == 1) {//待确认
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + 15, 5411, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {//获取列表信息
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw result string again rather than reusing jsonObject.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {//提交申请
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Code 732 is shared by submitflow and by the swipe material delete, so a success from
            // either one reloads the list and shows the server message.
            if (jsonObject.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                SharePreferencesUtils.setBasePreferencesInteger(ScatteredProcurementMaterialListActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                //设置流程和任务节点审核人
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ScatteredProcurementMaterialListActivity.this, getLoadingDialog(), projectId, processId, 0, 33)
                        .getView("/newmobilehandle/JGHandler.ashx?action=submitflow&projectid=" + projectId + "&orderid=" + orderId + "&flowid=" + processId, new HashMap<String, String>(), 732);

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 5475) {//删除订单
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After deleting the order, posts the "NailSupplyList" string on EventBus and then
                // shows the message with alertFins.
                EventBus.getDefault().post("NailSupplyList");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 357) {//确认
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Resetting isInit lets the next Bind apply list visibility again for the order's
                // new state; the "NailSupplyList" post follows the reload request.
                isInit = 0;
                getData();
                EventBus.getDefault().post("NailSupplyList");
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 5411) {//获取节点
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Reads data.row. With exactly one flow, that flow's id is submitted directly; for
                // example, one row with id 7 sends flowid=7 under 732. With more rows,
                // CheckProcessActivity opens for request 296 at the first non-null row. An empty
                // or missing row array does nothing more.
                JSONObject oj = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(oj.getString("row"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObj != null) {
                            if (jsonArray.size() == 1) {
                                processId = jsonObj.getIntValue("id");
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=submitflow&projectid=" + projectId + "&orderid=" + orderId + "&flowid=" + processId, 732, this);
                                // Returning here keeps the flow chooser from also opening.
                                return;
                            }
                            Intent intent = new Intent(ScatteredProcurementMaterialListActivity.this, CheckProcessActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("type", 15);
                            startActivityForResult(intent, 296);
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(ScatteredProcurementMaterialListActivity.this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rangePersonnodeId that the 801 branch may have stored.
        SharePreferencesUtils.setBasePreferencesInteger(ScatteredProcurementMaterialListActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // Clearing first makes each 355 response replace the rows instead of adding to them,
        // including pull-up and search responses.
        mateScreens.clear();
        JSONObject oj = JSON.parseObject(jsonObject.getString("data"));
        companycode = oj.getString("companycode");
        // From here on, state and orderId come from the server instead of the Intent.
        state = oj.getIntValue("state");
        orderId = oj.getIntValue("orderId");
        tv_order_title.setText(oj.getString("billNo"));
        tv_order_time.setText(oj.getString("date"));
        tv_order_count.setText(oj.getString("signTotalQty"));
        tv_order_supplier.setText(oj.getString("name"));
        tv_order_money.setText("已确认金额：￥" + oj.getString("signTotalAmount"));
        JSONArray jsonArray = JSON.parseArray(oj.getString("rows"));
        // State 1 shows only the "apply to edit" text action and hides delete and confirm. State 2
        // shows no action and also hides them. Any other state, draft included, shows the add icon
        // and both buttons.
        if (state == 1) {//待审核
            setOperationImage(0);
            setOperationContent("申请编辑");
            deleteBtn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            // The isInit gate makes the list visible only on the first load in this state; only
            // state 1 also applies ScrollConstants.setListViewEmpty to the list.
            if (isInit == 0) {
                isInit = 1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list, this);
            }
        } else if (state == 2) {//已确认
            setOperationImage(0);
            setOperationContent("");
            deleteBtn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            if (isInit == 0) {
                isInit = 1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        } else {
            setOperationImage(R.mipmap.icon_all_add);
            setOperationContent("");
            deleteBtn.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject1 != null) {
                    // Maps server keys onto the row entity as they stand: model comes from
                    // j_barCode, price from amount and amount from qty.
                    Material.PurchaseMaterialList purchaseMaterialList = new Material.PurchaseMaterialList();
                    purchaseMaterialList.id = jsonObject1.getIntValue("id");
                    purchaseMaterialList.goodsId = jsonObject1.getIntValue("goodsId");
                    purchaseMaterialList.name = jsonObject1.getString("j_name");
                    purchaseMaterialList.spec = jsonObject1.getString("j_spec");
                    purchaseMaterialList.imgUrl = jsonObject1.getString("goodsPicture");
                    purchaseMaterialList.model = jsonObject1.getString("j_barCode");
                    purchaseMaterialList.price = jsonObject1.getString("amount");
                    purchaseMaterialList.amount = jsonObject1.getString("qty");
                    mateScreens.add(purchaseMaterialList);
                }
            }
        }
        // Only state 0 switches by row count, for example 0 rows showing the add panel in place of
        // the list; states 1 and 2 rely on the isInit block above.
        if (state == 0) {
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);

            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        // Tells the adapter about the refilled list, which it shares by reference.
        materialAdapter.notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result, so 100 dp at
     * density 2.0 gives 200 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela://查看流程
                // Opens the flow chooser for request 296; onActivityResult turns a 293 result into
                // a submitflow request.
                Intent intent = new Intent(ScatteredProcurementMaterialListActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 15);
                startActivityForResult(intent, 296);
                break;
            case R.id.purchase_all://主辅材全部
                // tabIndex is set before getData because getData appends it to the URL; the
                // selected button then gets the blue text and principal drawable, and the other
                // two go grey.
                tabIndex = -1;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_principal://主材
                tabIndex = 0;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_auxiliary://辅材
                tabIndex = 1;
                getData();
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_materialsdetails: //采购总体情况
                // Passes the order id under the key "oderId", the same spelling onItemClick uses.
                Intent detailsIntent = new Intent(this, ScatteredProcurementDetailsActivity.class);
                detailsIntent.putExtra("projectId", projectId);
                detailsIntent.putExtra("oderId", orderId);
                startActivity(detailsIntent);
                break;
            case R.id.delete_btn://删除
                // On confirm, sends lscgorderdelete under code 5475; the negative button's handler
                // is empty.
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该零散采购单？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=lscgorderdelete&projectid=" + projectId + "&orderid=" + orderId, 5475, ScatteredProcurementMaterialListActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.submit_btn: //确认
                // mateScreens holds only the rows of the current tab and keyword, so an empty
                // filtered view also blocks confirmation with this toast.
                if (mateScreens.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择材料！");
                    return;
                }
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要确认收货？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Confirmation goes out as lscgorderedit under code 357, whose
                                // success reloads the list and posts "NailSupplyList".
                                _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=lscgorderedit&projectid=" + projectId + "&orderid=" + orderId, 357, ScatteredProcurementMaterialListActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.nocontent_btn://添加
                // Empty-state add button; it uses the same target and extras as the state-0 title
                // action.
                Intent intent1 = new Intent(this, AuxiliaryMaterialsActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("isNailSupply", 1);
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("companycode", companycode);
                startActivity(intent1);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes mateScreens by the clicked position. The detail screen gets state as "status",
        // isAdd false and both the row id and goodsId.
        Material.PurchaseMaterialList materialList = mateScreens.get(position);
        Intent intent = new Intent(this, PurchaseMaterialDetailsActivity.class);
        intent.putExtra("isAdd", false);
        intent.putExtra("isNailSupply", 1);
        intent.putExtra("status", state);
        intent.putExtra("id", materialList.id);
        intent.putExtra("goodsId", materialList.goodsId);
        intent.putExtra("oderId", orderId);
        intent.putExtra("projectId", projectId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 296 returning result code 293 submits the flow, using the processId extra
        // from the returned Intent (default 0) under code 732.
        if (requestCode == 296) {//提交申请
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=submitflow&projectid=" + projectId + "&orderid=" + orderId + "&flowid=" + processId, 732, this);
            }
        }
    }

    /**
     * 滑动事件
     */
    void initSwipeMenu() {
        // Every row gets a single delete item, 100dp wide, with white 18-size title text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(dp2px(100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Material deletion is offered only in state 0. It sends deletematerial with the
                // row's id under code 732, so a status-200 answer reloads the list through the 732
                // branch. Other states only show an alert.
                if (state == 0) {
                    new AlertDialog(ScatteredProcurementMaterialListActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该材料信息？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // position is the final parameter captured when the menu was
                                    // tapped, so the row id is read from mateScreens only when the
                                    // user confirms.
                                    _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=deletematerial&projectid=" + projectId + "&orderid=" + orderId + "&orderdetailid=" + mateScreens.get(position).id, 732, ScatteredProcurementMaterialListActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    DialogBox.alert(ScatteredProcurementMaterialListActivity.this, "已确认不能删除!");
                }
                return false;
            }
        });
        // Row taps go to this activity's onItemClick.
        gencenter_list.setOnItemClickListener(this);
    }
}
