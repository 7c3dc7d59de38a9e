/*
 * Shows one goods order: its header fields, a paged list of its items, and controls to pick items
 * for signing. onCreateView reads projectId, id and numberCount from the intent and appends the
 * order id to URL, which every later request reuses. First load, pull-down, pull-up, search and
 * the order_details broadcast all report back through onSuccess or onFailure. These share
 * pageIndex and keyWord to decide whether commodityInfos is cleared or appended to. Selection
 * lives in each CommodityInfo.isChoise plus the isAllChoise flag, which the select-all row, the
 * adapter's checkChoise callback and each page load keep in step; the sign button forwards the
 * selected items to MaterilsSignForConfirmActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.OrderDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, OrderDetailsAdapter.OrderDeailAdapterListener {

    private TextView tv_order_check, tv_order_title, tv_order_time, tv_order_people, tv_order_supplier, tv_order_follow;
    private List<CommodityInfo> commodityInfos;//商品项
    private BroadCast mBroadReceiver;
    private ListViewScroll listView;
    private SearchView searchView;
    private OrderDetailsAdapter orderDeailAdapter;
    /**
     * Ends with orderid= so the order id can be appended once. Search and pull-up POSTs add
     * pageIndex and pageSize as query text, while GET_PAGE receives them as arguments.
     */
    private String URL = "/newmobilehandle/projectdynamic.ashx?action=goodorderdetail&orderid=";
    /**
     * pageIndex starts at 1; a page-1 response replaces the list, and any higher page is appended
     * to it.
     */
    private int projectId, id, numberCount, pageIndex = 1;//id:订单id
    private Button btn_order_check;
    private PullToRefreshScrollView mScrollView;
    /**
     * requestOrderId above 0 shows the view link and is sent to PurchaseMaterialListActivity;
     * isChonseFlow is passed unchanged to the item-detail and sign screens.
     */
    private int requestOrderId, isChonseFlow;
    private LinearLayout mOrderAllchoiseLinear;
    private View mOrderAllchoiseView;
    private TextView mOrderAllchoiseTx;
    /**
     * Either 0 or 1; 1 goes with the selected select-all icon, and the next tap on the select-all
     * row then clears every selection.
     */
    private int isAllChoise;//是否全选
    /**
     * A non-empty keyWord makes pull-up continue the search with a POST (code 355) instead of the
     * plain GET (code 732). Pull-down and the refresh broadcast reset it to "".
     */
    private String keyWord = "";

    /**
     * Refilled from every successful page response and forwarded unchanged to the detail and sign
     * screens. ToDaySignUserId joins loginUserType and loginUserId with "|", e.g. type 2 and id 15
     * give "2|15".
     */
    private String ToDaySignCount, ToDaySignUserId, ToDaySignUserName;//签收名称，签收人ID,签收人名称

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_order_detail);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        numberCount = getIntent().getIntExtra("numberCount", 0);
        // For example, id 42 turns URL into ...&orderid=42, the base for every request this screen
        // sends.
        URL += id;
    }

    @Override
    protected String setTitleString() {
        return "订单详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
        setLoadingDiaLog(true);
        // The first page is requested with code 732, and the loading dialog stays up until
        // onSuccess or onFailure hides it.
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    private void initViews() {
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("order_details");
        // Registered here and unregistered in onDestroy. A broadcast with action order_details and
        // isRefresh true reloads page 1 without the keyword.
        registerReceiver(mBroadReceiver, filter);
        mOrderAllchoiseLinear = findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView = findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx = findViewById(R.id.order_allchoise_tx);
        tv_order_title = findViewById(R.id.tv_order_title);//标题
        tv_order_time = findViewById(R.id.tv_order_time);//下单日期
        tv_order_people = findViewById(R.id.tv_order_people);//下单人
        tv_order_supplier = findViewById(R.id.tv_order_supplier);//供应商
        tv_order_check = findViewById(R.id.tv_order_check);//查看
        tv_order_follow = findViewById(R.id.tv_order_follow);//跟踪日志
        btn_order_check = findViewById(R.id.btn_order_check);//签收商品
        searchView = (SearchView) findViewById(R.id.search_view);
        listView = (ListViewScroll) this.findViewById(R.id.lv_order_form);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);//scrollView布局

        tv_order_check.setVisibility(View.GONE);
        mOrderAllchoiseLinear.setOnClickListener(this);
        btn_order_check.setOnClickListener(this);
        tv_order_follow.setOnClickListener(this);
        tv_order_check.setOnClickListener(this);

        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s) {
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> params = new HashMap<>();
                // Removes any "&keyword=" text so keyWord holds only the search text, which is
                // sent as the keyWord parameter and reused by pull-up.
                keyWord = s.replace("&keyword=", "");
                params.put("keyWord", keyWord);
                // A search always restarts at page 1, so its response replaces the current list.
                _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize,
                        355, params, OrderDetailActivity.this);
            }
        });

        ScrollConstants.setListViewEmpty(listView, this);
        // BOTH enables pull-down and pull-up, which are routed to onPullDownToRefresh and
        // onPullUpToRefresh below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshScrollView.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        commodityInfos = new ArrayList<>();
        // The adapter shares this list instance, so the list is changed in place and then
        // notifyDataSetChanged redraws it; assigning a new list to commodityInfos would leave the
        // adapter showing the old one.
        orderDeailAdapter = new OrderDetailsAdapter(this, commodityInfos);
        orderDeailAdapter.setMaterilsSignForConfirmListener(this);
        listView.setAdapter(orderDeailAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    setLoadingDiaLog(true);
                    pageIndex = 1;
                    keyWord = "";
                    // Clearing keyWord means a later pull-up continues the unfiltered list, not
                    // the last search.
                    _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, OrderDetailActivity.this);
                }
            }
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator for every response code before the status is checked.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 only shows the server msg in a dialog; the list and pageIndex
        // stay as they were.
        if (jsonObject.getIntValue("status") == 200) {
            // A 357 response only hides the sign button and the select-all row and toasts the
            // message, leaving the list untouched.
            if (code == 357) {
                //签收物资
                btn_order_check.setVisibility(View.GONE);
                mOrderAllchoiseLinear.setVisibility(View.GONE);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                return;
            }
            // For example, a pull-up to page 2 keeps page 1's rows and appends page 2's after
            // them.
            if (pageIndex == 1) {
                commodityInfos.clear();
            }
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            requestOrderId = jsonObject1.getIntValue("requestOrderId");
            isChonseFlow = jsonObject1.getIntValue("isChonseFlow");
            if (requestOrderId > 0) {
                tv_order_check.setVisibility(View.VISIBLE);
            } else {
                tv_order_check.setVisibility(View.GONE);
            }
            tv_order_title.setText(jsonObject1.getString("proejctName"));//项目名称
            tv_order_time.setText(jsonObject1.getString("orderCreateTime"));//创建时间
            tv_order_people.setText(jsonObject1.getString("personnelName"));//创建人
            tv_order_supplier.setText(jsonObject1.getString("supplierName"));//供应商

            ToDaySignCount = jsonObject1.getString("signTitle");//签收名称
            ToDaySignUserId = jsonObject1.getString("loginUserType") + "|" + jsonObject1.getString("loginUserId");//签收人ID
            ToDaySignUserName = jsonObject1.getString("loginUserName");//签收人名称

            JSONArray rows = jsonObject1.getJSONArray("rows");
            // An empty page redraws the adapter and returns early, so the sign controls and
            // select-all reset below are skipped.
            if (rows.size() == 0) {
                orderDeailAdapter.notifyDataSetChanged();
                return;
            }

            // "0" means items remain to be signed, so the sign button and select-all row are shown
            // and every row on this page gets isAllConfirm 0. Any other value hides them and sets
            // isAllConfirm to 1.
            if (jsonObject1.getString("isShowAllOk").equals("0")) {
                btn_order_check.setVisibility(View.VISIBLE);
                mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
            } else {
                btn_order_check.setVisibility(View.GONE);
                mOrderAllchoiseLinear.setVisibility(View.GONE);
            }

            for (int i = 0; i < rows.size(); i++) {
                JSONObject jsonObject2 = rows.getJSONObject(i);
                CommodityInfo commodityInfo = new CommodityInfo();
                commodityInfo.id = jsonObject2.getIntValue("id");
                commodityInfo.imgPath = jsonObject2.getString("imgPath");
                commodityInfo.j_name = jsonObject2.getString("j_name");//商品名称
                commodityInfo.j_spec = jsonObject2.getString("j_spec");//规格
                commodityInfo.j_barCode = jsonObject2.getString("j_barCode");//条形码

                commodityInfo.name = jsonObject2.getString("name");//品牌
                commodityInfo.remark = jsonObject2.getString("remark");//其它信息
                // These three quantities are what checkChoise compares to decide whether an
                // unselected row is already fully signed.
                commodityInfo.qty = jsonObject2.getFloat("qty");//订购数
                commodityInfo.postQty = jsonObject2.getFloat("postQty");//物流发货数
                commodityInfo.confirmCount = jsonObject2.getFloat("confirmCount");//签收数

                commodityInfo.isConfirm = jsonObject2.getIntValue("isConfirm");//签收信息
                if (jsonObject1.getString("isShowAllOk").equals("0")) {
                    commodityInfo.isAllConfirm = 0;//未完全签收
                } else {
                    commodityInfo.isAllConfirm = 1;//完全签收
                }
                commodityInfos.add(commodityInfo);
            }
            orderDeailAdapter.notifyDataSetChanged();
            // After each non-empty page the select-all icon and flag go back to unselected, while
            // rows kept from earlier pages keep their own isChoise.
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
            isAllChoise = 0;
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only the paging codes 732 and 355 step back. For example, a failed pull-up from page 2
        // to 3 returns pageIndex to 2, so the next pull asks for page 3 again.
        if ((id == 732 || id == 355) && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into commodityInfos.
        Intent intent = new Intent(this, CommodityDetailsActivity.class);  //跳转商品详情
        intent.putExtra("projectId", projectId);//projectId
        // this.id is needed because the method parameter id hides the order-id field.
        intent.putExtra("orderId", this.id);//orderId
        intent.putExtra("id", commodityInfos.get(position).id);//商品id
        intent.putExtra("ToDaySignCount", ToDaySignCount);//签收名称
        intent.putExtra("ToDaySignUserName", ToDaySignUserName);//签收人名称
        intent.putExtra("ToDaySignUserId", ToDaySignUserId);//签收人ID
        intent.putExtra("isChonseFlow", isChonseFlow);//0，审核人未指定或者已指定过  1、可手动选择审核人
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        keyWord = "";
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Pull-up advances the page before requesting; a failed request steps pageIndex back in onFailure.
        pageIndex++;
        // A keyword still in use means the next page must come from the search POST, so the paging
        // continues within the filtered results.
        if (keyWord.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", keyWord);
            _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize,
                    355, params, this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_order_check:
                //签收
                List<CommodityInfo> materilslist = new ArrayList<>();
                for (int i = 0; i < commodityInfos.size(); i++) {
                    if (commodityInfos.get(i).isChoise == 1) {
                        materilslist.add(commodityInfos.get(i));
                    }
                }
                if (materilslist.size() == 0){
                    //请选择材料
                    ToastUtils.showShortCenterToast(this, "请选择材料");
                    return;
                }
                intent = new Intent(this, MaterilsSignForConfirmActivity.class);
                intent.putExtra("projectId", projectId);//projectId
                // Adding 0f sends numberCount as a float extra, e.g. 5 becomes 5.0f.
                intent.putExtra("numberCount", numberCount + 0f);
                intent.putExtra("orderId", id);//订单id
                intent.putExtra("signType", 1);//签收类型
                intent.putExtra("ToDaySignCount", ToDaySignCount);//签收名称
                intent.putExtra("ToDaySignUserName", ToDaySignUserName);//签收人名称
                intent.putExtra("ToDaySignUserId", ToDaySignUserId);//签收人ID
                intent.putExtra("isChonseFlow", isChonseFlow);//0，审核人未指定或者已指定过  1、可手动选择审核人
                // ArrayList is Serializable, which lets the whole selection travel as one extra.
                intent.putExtra("materilslist", (Serializable) materilslist);
                startActivity(intent);
                break;
            case R.id.order_allchoise_linear:
                //全选
                if (isAllChoise == 0) {
                    boolean isNeedConfirm = false;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        if (commodityInfo.isConfirm == 1) {
                            //已签收
                            commodityInfo.isChoise = 0;
                        } else {
                            commodityInfo.isChoise = 1;
                            isNeedConfirm = true;
                        }
                        commodityInfos.set(i, commodityInfo);
                    }
                    if (isNeedConfirm) {
                        isAllChoise = 1;
                        mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
                    }
                } else {
                    isAllChoise = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        commodityInfo.isChoise = 0;
                        commodityInfos.set(i, commodityInfo);
                    }
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                }
                orderDeailAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_order_check:
                //查看
                intent = new Intent(OrderDetailActivity.this, PurchaseMaterialListActivity.class);
                // The order id is sent under the key projectId, and the order being viewed is
                // identified by requestOrderId.
                intent.putExtra("projectId", id);
                intent.putExtra("orderId", requestOrderId);
                startActivity(intent);
                break;
            case R.id.tv_order_follow:
                //跟踪日志
                intent = new Intent(OrderDetailActivity.this, OrderTrackingLogActivity.class);
                // OrderTrackingLogActivity reads this order id from the projectId key and puts it
                // into its orderid query parameter.
                intent.putExtra("projectId", id);
                intent.putExtra("logType", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void checkChoise() {
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo commodityInfo = commodityInfos.get(i);
            if (commodityInfo.isChoise == 0) {
                //未选中
                if (commodityInfo.confirmCount >= commodityInfo.postQty && commodityInfo.confirmCount >= commodityInfo.qty) {
                    //已全部签收
                    isAllChoise = 1;
                } else {
                    isAllChoise = 0;
                    break;
                }
            } else {
                isAllChoise = 1;
            }
        }
        // The flag is read the same way as in onClick: 1 shows the selected icon, meaning
        // every signable row is selected; with an empty list it also stays as last set.
        if (isAllChoise == 1) {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        } else {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }
    }
}
