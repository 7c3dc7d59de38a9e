/*
 * Shows a project's orders as a paged list: pull-down reloads page one, pull-up appends the next
 * page, and EventBus string events reload the list or set a search keyword. Each list fetch goes
 * through getData, which posts the keyword and pageIndex to an address built from the project id.
 * onSuccess and onFailure share pageIndex with the pull handlers and step it back when a later
 * page fails. Tapping a row opens a detail screen chosen by codeType and type. Each row's more
 * button opens a revoke sheet or the action sheet from showSelectDialog, and a successful revoke
 * reloads page one.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.labor_purchase.LabourPurchaseDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.MaterilsSignForConfirmActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogAddActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.AddSmallSingleFeeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own pull-to-refresh, row-click and view-click listener, so the same instance
 * is handed to the scroll view, the list and the find-materials view.
 */
public class OrderFormFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener,View.OnClickListener {

    private ListViewScroll listView;
    /**
     * This field has the same name as the inner adapter class. In expressions such as
     * OrderFormAdapter.notifyDataSetChanged() the name resolves to this field, not to the type.
     */
    private OrderFormAdapter OrderFormAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * The adapter holds this same list object. onSuccess clears and refills it in place, so the
     * adapter always reads the current rows.
     */
    private List<OrderInfo> orderinfos;
    /**
     * The relative list address, set in onCreate once the project id is known. It is empty until
     * then.
     */
    private String URLHEAD = "";
    /**
     * The project id from the fragment arguments, or 0 when no arguments were given. It goes into
     * the list URL, the revoke URL and several intents.
     */
    private int id;
    /**
     * The search text posted with every list request. An OrderKeyword event sets it and a
     * pull-down clears it.
     */
    private String keyword = "";
    // 页码
    private int pageIndex = 1;

    private static final String TAG = "OrderFormFragment";

    /**
     * Inflates the layout, reads the project id and wires every listener. No request starts here;
     * loading begins in executeLoad, the pull handlers or an event.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_fragment_order_form, container, false);
        Bundle bundle = getArguments();
        if (bundle != null)
            id = bundle.getInt("id");
        // Registration here is paired with unregistering in onDestroy. Without that pairing,
        // events would keep reaching a destroyed fragment.
        EventBus.getDefault().register(this);
        // The id must be read before this line. For example, id 12 gives an address ending in
        // projectid=12. The page number and page size are passed separately to the request helper.
        URLHEAD = "/newmobilehandle/projectdynamic.ashx?action=goodorderv2&projectid=" + id;
        listView = v.findViewById(R.id.lv_order_form);
        v.findViewById(R.id.find_materials_tx).setOnClickListener(this);//查找材料
        ScrollConstants.setListViewEmpty(listView, getActivity());
        mScrollView = v.findViewById(R.id.plsv_order);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode.BOTH turns on both pull directions, so both onPullDownToRefresh and
        // onPullUpToRefresh can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The list is created before the adapter because the adapter keeps a reference to it
        // rather than making its own.
        orderinfos = new ArrayList<>();
        OrderFormAdapter = new OrderFormAdapter(orderinfos);
        listView.setAdapter(OrderFormAdapter);
        listView.setOnItemClickListener(this);//条目监听器
        return v;
    }

    // 列表刷新及关键字搜索事件
    public void onEventMainThread(String str) {
        if (str.equals("OrderDetails")) {
            setLoadingDiaLog(true);
            pageIndex = 1;
            getData();
        } else if (str.contains("OrderKeyword")) {
            keyword = str.replace("OrderKeyword=", "");
            setLoadingDiaLog(true);
            pageIndex = 1;
            getData();
        }
    }

    /**
     * Posts the keyword, pageIndex and Config.pageSize under request code 732. The reply arrives
     * in this fragment's onSuccess or onFailure. Callers set pageIndex before calling.
     */
    private void getData() {
        Map<String, String> paramsPost = new HashMap();
        paramsPost.put("keyword", keyword);
        _Volley().volleyStringRequest_POST_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, paramsPost, this);
    }

    /**
     * Handles list replies (732) and revoke replies (357). The loading dialog and the refresh
     * spinner are dismissed first, so they close on every path, including the early returns.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and stops. The list is left as it was, and a
        // pageIndex advanced by a pull-up is stepped back.
        if (jsonObject.getIntValue("status") != 200) {
            if (requestCode == 732 && pageIndex > 1) {
                pageIndex -= 1;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // 撤销结果
        if (requestCode == 357) {
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // Page one replaces the list and later pages append to it. For example, after page one
        // loads N rows, a pull-up sets pageIndex to 2 and that page's rows are added after those
        // N.
        if (pageIndex == 1) {
            orderinfos.clear();
        }
        OrderInfo info;
        // A 200 list reply is expected to carry a data object. When it has no rows array, nothing
        // is added, but the adapter is still notified.
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each row is turned back into text and parsed into its own object. For missing
                // keys, getIntValue and getFloatValue give 0 and getString gives null.
                JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject2 != null) {
                    info = new OrderInfo();
                    info.id = jsonObject2.getIntValue("id");
                    info.billNo = jsonObject2.getString("billNo");
                    info.personnelName = jsonObject2.getString("personnelName");
                    info.supplierName = jsonObject2.getString("supplierName");
                    info.totalQty = jsonObject2.getFloatValue("totalQty");
                    info.countStr = jsonObject2.getString("countStr");
                    info.postQty = jsonObject2.getFloatValue("postQty");
                    info.amount = jsonObject2.getString("amount");
                    info.orderCreateTime = jsonObject2.getString("orderCreateTime");
                    info.trackingTime = jsonObject2.getString("trackingTime");
                    info.remark = jsonObject2.getString("remark");
                    info.type = jsonObject2.getIntValue("type");
                    info.codeType = jsonObject2.getIntValue("codeType");

                    info.confirmStatus = jsonObject2.getIntValue("confirmStatus");
                    info.isAllOK = jsonObject2.getIntValue("isAllOK");
                    //是否显示订单金额 0是不显示，1是显示
                    info.isViewPrice = jsonObject1.getIntValue("isViewPrice");
                    //1=可撤销
                    info.operateBtn = jsonObject2.getIntValue("operateBtn");
                    info.isAllOKStr = jsonObject2.getString("isAllOKStr");
                    info.color = jsonObject2.getString("color");
                    info.billFeeStr = jsonObject2.getString("billFeeStr");
                    orderinfos.add(info);
                }
            }
        }
        // Called on every successful list reply, including one with no rows, so a cleared page one
        // also redraws.
        OrderFormAdapter.notifyDataSetChanged();
    }

    /**
     * Steps back a page advanced by a pull-up, so the next pull-up asks for the same page again. A
     * failed revoke (357) leaves pageIndex unchanged.
     */
    @Override
    public void onFailure(Object result, int requestCode) {
        if (requestCode == 732 && pageIndex > 1) {
            pageIndex -= 1;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Loads page one with the current keyword and shows the loading dialog.
     */
    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        pageIndex = 1;
        getData();
    }

    /**
     * The parameter id hides the field, so this.id is used for the project id. codeType 1 is
     * checked first: such rows open LabourPurchaseDetailsActivity whatever their type. Types 0, 1
     * and 2 open PurchaseOrderDetailActivity with the type as an extra. Any other type opens
     * OrderDetailActivity without a type extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (orderinfos.get(position).codeType == 1) {//点工劳务单
            Intent intent = new Intent(getActivity(), LabourPurchaseDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", orderinfos.get(position).id);
            startActivity(intent);
            return;
        }
        if (orderinfos.get(position).type == 0) {//外采订单
            Intent intent = new Intent(getActivity(), PurchaseOrderDetailActivity.class);
            intent.putExtra("projectId", this.id);
            // postQty is a float, so the extra is a float and the receiving screen must read it
            // as a float.
            intent.putExtra("numberCount", orderinfos.get(position).postQty);
            intent.putExtra("id", orderinfos.get(position).id);
            intent.putExtra("type", orderinfos.get(position).type);
            startActivity(intent);
        } else if (orderinfos.get(position).type == 1) {//劳务订单
            Intent intent = new Intent(getActivity(), PurchaseOrderDetailActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("numberCount", orderinfos.get(position).postQty);
            intent.putExtra("id", orderinfos.get(position).id);
            intent.putExtra("type", orderinfos.get(position).type);
            startActivity(intent);
        } else if (orderinfos.get(position).type == 2) {//材料询价单
            Intent intent = new Intent(getActivity(), PurchaseOrderDetailActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("numberCount", orderinfos.get(position).postQty);
            intent.putExtra("id", orderinfos.get(position).id);
            intent.putExtra("type", orderinfos.get(position).type);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("numberCount", orderinfos.get(position).postQty);
            intent.putExtra("id", orderinfos.get(position).id);
            startActivity(intent);
        }
    }

    /**
     * Clears the keyword, so a pull-down drops any search and reloads the full list from page one.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        keyword = "";
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        // The page number is advanced before the request and is stepped back if the request
        // fails, so the next pull-up asks for the same page again.
        pageIndex += 1;
        getData();
    }

    /**
     * The find-materials view opens BillOfMaterialActivity. The project id and title go in a
     * bundle under "data", and a type of 2 is added at the top level of the intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_materials_tx://查找材料
                Intent order = new Intent(getContext(), BillOfMaterialActivity.class);
                Bundle orderBundle = new Bundle();
                orderBundle.putString("title", "项目材料");
                orderBundle.putInt("id", id);
                orderBundle.putInt("num", 3);
                order.putExtra("data", orderBundle);
                order.putExtra("type", 2);
                startActivity(order);
                break;
            case R.id.tv_order_check://查询
                Log.e(TAG, "onClick: check");
                break;
            case R.id.tv_order_follow://跟单
                Log.e(TAG, "onClick: follow");
                break;
        }
    }

    /**
     * Draws OrderInfo rows from the list it was given, which is the fragment's own list, so
     * changes made in onSuccess appear after notifyDataSetChanged. Row views are reused through a
     * holder kept in each view's tag.
     */
    private class OrderFormAdapter extends BaseAdapter {

        List<OrderInfo> orderinfos;

        class OrderViewHolder {
            View icon_view;
            TextView tv_order_number, tv_order_status, tv_order_count, tv_order_amount
                    , tv_order_people, tv_order_supplier, tv_order_date, tv_next_date, tv_remark;
            Button btn_more;
        }

        public OrderFormAdapter(List<OrderInfo> orderinfos) {
            this.orderinfos = orderinfos;
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was given. The fragment always passes a non-null list.
            return orderinfos == null ? 0 : orderinfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled view still shows the previous row's values, so the icon, texts, amount
         * visibility and button listener are set again on every call.
         */
        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            OrderViewHolder holder = null;
            View view = convertView;
            // A new row is inflated without a parent and its holder is stored in the tag. A
            // recycled row takes its holder back from the tag instead of looking up its views
            // again.
            if (view == null) {
                holder = new OrderViewHolder();
                view = LayoutInflater
                        .from(getActivity())
                        .inflate(
                                R.layout.home_project_dynamic_fragment_order_form_item,
                                null);
                holder.icon_view = view.findViewById(R.id.icon_view);
                holder.tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                holder.tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
                holder.tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
                holder.tv_order_amount = (TextView) view.findViewById(R.id.tv_order_amount);
                holder.tv_order_people = (TextView) view.findViewById(R.id.tv_order_people);
                holder.tv_order_supplier = (TextView) view.findViewById(R.id.tv_order_supplier);
                holder.tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
                holder.tv_next_date = (TextView) view.findViewById(R.id.tv_next_date);
                holder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                holder.btn_more = (Button) view.findViewById(R.id.btn_more);
                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }
            // Type 0 and type 2 each have their own icon. Type 1 and any other type share the
            // third icon.
            if (orderinfos.get(position).type == 0) {
                holder.icon_view.setBackgroundResource(R.mipmap.icon_purchase_order_we);
            } else if (orderinfos.get(position).type == 2) {
                holder.icon_view.setBackgroundResource(R.mipmap.icon_purchase_order_xun);
            } else {
                holder.icon_view.setBackgroundResource(R.mipmap.icon_purchase_order_send);
            }
            holder.btn_more.setVisibility(View.VISIBLE);
            // This runs after the type-based icon, so the service icon always wins for codeType 1.
            if (orderinfos.get(position).codeType == 1) {//服务单
                holder.icon_view.setBackgroundResource(R.mipmap.icon_list_tag_service);
            }
            holder.tv_order_number.setText(orderinfos.get(position).billNo);
            holder.tv_order_status.setText(orderinfos.get(position).isAllOKStr);
            holder.tv_order_count.setText("订单数量：" + orderinfos.get(position).countStr);
            // INVISIBLE hides the amount but keeps its space in the layout. The amount text is
            // still set below in both cases.
            if (orderinfos.get(position).isViewPrice == 0) {
                holder.tv_order_amount.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_order_amount.setVisibility(View.VISIBLE);
            }
            holder.tv_order_amount.setText("订单金额：\u00a5" + orderinfos.get(position).amount);
            holder.tv_order_supplier.setText("下单人：" + orderinfos.get(position).personnelName);
            holder.tv_order_people.setText("供应商：" + orderinfos.get(position).supplierName);
            holder.tv_order_date.setText("订单日期：" + orderinfos.get(position).orderCreateTime);
            // Service rows show the tracking time with no label in front; other rows get the
            // next-follow-up label.
            if (orderinfos.get(position).codeType == 1) {//服务单
                holder.tv_next_date.setText("" + orderinfos.get(position).trackingTime);
            } else {
                holder.tv_next_date.setText("下次跟单：" + orderinfos.get(position).trackingTime);
            }
            // A non-empty billFeeStr replaces the remark line with the small-fee line; otherwise
            // the remark is shown.
            if (TextUtils.isEmpty(orderinfos.get(position).billFeeStr)) {
                holder.tv_remark.setText("备注：" + orderinfos.get(position).remark);
            } else {
                holder.tv_remark.setText("小单费：" + orderinfos.get(position).billFeeStr);
            }
            // The color string must be in a format Color.parseColor accepts, such as #RRGGBB.
            if (!TextUtils.isEmpty(orderinfos.get(position).color)) {
                holder.tv_order_status.setTextColor(Color.parseColor(orderinfos.get(position).color));
            }
            // A new listener is made on every bind and captures this position. On click it reads
            // the row at that position in the list as it is at click time.
            holder.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Service rows get a single revoke item, and only when operateBtn is 1. Other
                    // service rows open no sheet. Non-service rows get the full action sheet.
                    if (orderinfos.get(position).codeType == 1) {//服务单
                        if (orderinfos.get(position).operateBtn == 1) {//撤销
                            ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                            dialog.builder();
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            //撤销
                                            setLoadingDiaLog(true);
                                            // Uses request code 357, so onSuccess reloads page one
                                            // instead of reading rows. The order id and the
                                            // project id go in the query string.
                                            _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=6&id=" + orderinfos.get(position).id + "&projectId=" + id, 357, OrderFormFragment.this);
                                        }
                                    }).show();
                        }
                    } else {
                        showSelectDialog(position, orderinfos.get(position).isAllOK);
                    }
                }
            });
            return view;
        }

    }

    /**
     * Builds the action sheet for a non-service row, with items shown in the order they are added.
     * Whole-order confirm is added only for type 1 with confirmStatus below 2, that is 0 or 1.
     * Tracking log and add tracking are added for every row. Small-fee creation is added unless
     * the type is 2.
     */
    private void showSelectDialog(final int position, int isAllOK) {
        ActionSheetDialog dialog = new ActionSheetDialog(getContext());
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (orderinfos.get(position).type == 1 && orderinfos.get(position).confirmStatus < 2) {                 //劳务施工订单未确认时可整单确认
            dialog.addSheetItem("整单确认", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //确认
                            Intent intent = new Intent(getActivity(), MaterilsSignForConfirmActivity.class);
                            intent.putExtra("projectId", id);
                            // Like the detail screens, this passes postQty as a float extra.
                            intent.putExtra("numberCount", orderinfos.get(position).postQty);
                            intent.putExtra("orderId", orderinfos.get(position).id);
                            startActivity(intent);

                        }
                    });

        }
        dialog.addSheetItem("订单跟踪", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(getActivity(), OrderTrackingLogActivity.class);
                        // The order id is sent under the key projectId, with logType 1. The
                        // add-tracking item below uses the same two extras.
                        intent.putExtra("projectId", orderinfos.get(position).id);
                        intent.putExtra("logType", 1);
                        startActivity(intent);
                    }
                });
        dialog.addSheetItem("新增跟单", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(getActivity(), OrderTrackingLogAddActivity.class);
                        intent.putExtra("logType", 1);//日志类型
                        intent.putExtra("projectId", orderinfos.get(position).id);
                        startActivity(intent);
                    }
                });
        if (orderinfos.get(position).type != 2) {//非询价单才有小单费
            dialog.addSheetItem("生成小单费", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(getActivity(), AddSmallSingleFeeActivity.class);
                            // Here the project id and the order id travel separately, under
                            // projectId and goodsid.
                            intent.putExtra("projectId", id);
                            intent.putExtra("goodsid", orderinfos.get(position).id);
                            startActivity(intent);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Holds one row's values as read in onSuccess. Missing numbers default to 0 and missing
     * strings to null.
     */
    private class OrderInfo {
        public int id;
        public String billNo;
        public String personnelName;
        public String supplierName;
        public float totalQty;
        public String countStr;
        public float postQty;
        public String amount;
        public String orderCreateTime;
        public String trackingTime;
        public String remark;
        public String isAllOKStr;
        public String billFeeStr;
        /**
         * type picks the row icon, the detail screen and which sheet items appear.
         */
        public int type;//1为劳务施工
        /**
         * A codeType of 1 marks a service row. It overrides type for the icon, the click target
         * and the more button.
         */
        public int codeType;
        /**
         * Only values below 2 offer whole-order confirm, and only for type 1 orders.
         */
        public int confirmStatus;
        public int isAllOK;
        public String color;
        public int isViewPrice;//是否显示订单金额 0是不显示，1是显示
        public int operateBtn;//1=可撤销
    }

    /**
     * Unregistering after super.onDestroy matches the registration in onCreate, so
     * onEventMainThread gets no events once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the project id under "id", the key onCreate reads. A fragment created without this
     * argument uses project id 0.
     */
    public static OrderFormFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        OrderFormFragment fragment = new OrderFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
