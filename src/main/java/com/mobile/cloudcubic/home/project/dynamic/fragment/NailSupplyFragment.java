/*
 * Lists a project's supply orders page by page. The project id from the arguments fixes the list
 * URL, and a first load, a pull-down or a "NailSupplyList" event asks for page 1 with tag 732.
 * onSuccess parses data.rows into OrderInfo objects in orderinfos, a list shared with
 * OrderFormAdatper, replacing it on page 1 and appending on later pages. pageIndex rises on
 * pull-up and falls back after a failure, an error status or an empty page. A tap opens one of two
 * screens chosen by the order's jgType, and the add button opens a new-order screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NailSupplyDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NewScatteredProcurementActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.ScatteredProcurementMaterialListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NailSupplyFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "OrderFormFragment";
    private ListViewScroll listView;
    private List<OrderInfo> orderinfos;
    private OrderFormAdatper orderFormAdatper;
    private int id;
    /**
     * Page being requested or last loaded; 1 means a successful response replaces the list instead
     * of extending it.
     */
    private int pageIndex = 1;
    /**
     * Set in onCreate once id is known; every list request passes it with pageIndex and
     * Config.pageSize.
     */
    private String URLHEAD = "";
    private PullToRefreshScrollView mScrollView;
    private Button addBtn;

    public static NailSupplyFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        NailSupplyFragment fragment = new NailSupplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_fragment_nailsupply, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        EventBus.getDefault().register(this);
        // Must follow the read of id, or the URL would carry projectid=0.
        URLHEAD = "/newmobilehandle/JGHandler.ashx?action=jgorderlist&projectid=" + id;
        addBtn = (Button) view.findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        listView = (ListViewScroll) view.findViewById(R.id.lv_order_form);
        ScrollConstants.setListViewEmpty(listView, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.plsv_order);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Pull-down reloads page 1; pull-up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The same list instance goes to the adapter, so changes made in onSuccess appear after
        // notifyDataSetChanged.
        orderinfos = new ArrayList<OrderInfo>();
        orderFormAdatper = new OrderFormAdatper(getContext(), orderinfos);
        listView.setAdapter(orderFormAdatper);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * "NailSupplyList" resets to page 1 and reloads, so the list is replaced rather than extended.
     */
    public void onEventMainThread(String event) {
        if (event.equals("NailSupplyList")) {
            setLoadingDiaLog(true);
            pageIndex = 1;
            _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize,
                    732, this);
        }
    }

    @Override
    public void onSuccess(String result, int flagId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObj = Utils.jsonIsTrue(result);
        // Status is checked before the tag, so an error response under any tag rolls back a later
        // page and shows an alert.
        if (jsonObj.getIntValue("status") == 200) {
            // A 357 response has no rows to show: it triggers a fresh page-1 list request, shows
            // its msg as a toast and returns before the list is touched.
            if (flagId == 357) {
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize,
                        732, this);
                ToastUtils.showShortCenterToast(getActivity(), jsonObj.getString("msg"));
                return;
            }
            // Page 1 replaces the list; later pages are appended after the rows already held.
            if (pageIndex == 1) {
                orderinfos.clear();
            }
            // A null rows array adds nothing, leaving the list as it was, or empty on page 1.
            JSONArray array = jsonObj.getJSONObject("data").getJSONArray("rows");
            JSONObject json = null;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    json = JSON.parseObject((array.get(i).toString()));
                    // Missing numeric keys read as 0 and missing string keys as null, so a row
                    // without jgType counts as type 0 and one without state as state 0.
                    if (json != null) {
                        OrderInfo calander = new OrderInfo();
                        calander.id = json.getIntValue("id");
                        calander.billNo = json.getString("billNo");
                        calander.supplierName = json.getString("name");
                        calander.trackingTime = json.getString("date");
                        calander.signCount = json.getString("signCount");
                        calander.signAmount = json.getString("signAmount");
                        calander.totalQty = json.getFloatValue("totalQty");
                        calander.totalAmount = json.getFloatValue("totalAmount");
                        calander.jgType = json.getIntValue("jgType");
                        calander.isAllOK = json.getIntValue("state");
                        calander.isAllOKStr = json.getString("stateStr");
                        orderinfos.add(calander);
                    }
                }
            }
            // Example: a pull-up from page 2 asks for page 3; if page 3 has no rows, pageIndex
            // drops back to 2. An empty page 1 is kept as a valid empty list.
            if (pageIndex > 1 && (array == null || array.size() == 0)) {
                pageIndex--;
            }
            orderFormAdatper.notifyDataSetChanged();
        } else {
            // An error status on a later page rolls it back so the next pull-up retries it; page 1
            // stays at 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), jsonObj.getString("msg"));
        }
    }


    @Override
    public void onFailure(Object result, int flagId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Same rollback as for an error status, so a failed later page is asked for again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize,
                732, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // jgType 0 opens the details screen with the order under "id"; any other type opens the
        // material list screen with the order under "orderId" plus its state.
        if (orderinfos.get(position).jgType == 0) {
            Intent intent = new Intent(getActivity(), NailSupplyDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", orderinfos.get(position).id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ScatteredProcurementMaterialListActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("orderId", orderinfos.get(position).id);
            intent.putExtra("state", orderinfos.get(position).isAllOK);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);

        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize,
                732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The page number goes up before the request and is lowered again if the request fails
        // or returns no rows, so the next pull-up asks for the same page.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize,
                732, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                // The new-order screen gets the project id; this list reloads only through its own
                // pulls or a "NailSupplyList" event.
                startActivity(new Intent(getActivity(), NewScatteredProcurementActivity.class).putExtra("projectId", this.id));
                break;
            // These two cases only write a log line; in the code shown, this listener is set on
            // add_btn alone.
            case R.id.tv_order_follow:
                Log.e(TAG, "onClick: follow");
                break;
            case R.id.tv_order_check:
                Log.e(TAG, "onClick: check");
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so the subscription lasts until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private class OrderFormAdatper extends BaseAdapter {
        private List<OrderInfo> orderinfos;
        private Context context;

        public OrderFormAdatper(Context context, List<OrderInfo> orderinfos) {
            this.context = context;
            this.orderinfos = orderinfos;
        }

        @Override
        public int getCount() {
            // Guards a null list; the fragment passes the list it created just before.
            return orderinfos == null ? 0 : orderinfos.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null; the click handler and getView read rows from orderinfos by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            OrderFormAdatper.OrderViewHolder holder = null;
            if (convertView == null) {
                holder = new OrderFormAdatper.OrderViewHolder();
                // Inflated only for a new row; the looked-up views are kept in the holder on the
                // tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_fragment_nailsupply_item, null);
                holder.type_icon_view = convertView.findViewById(R.id.type_icon_view);
                holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
                holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.tv_order_supplier = (TextView) convertView.findViewById(R.id.tv_order_supplier);
                holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
                holder.tv_next_count = (TextView) convertView.findViewById(R.id.tv_next_count);
                holder.tv_next_money = (TextView) convertView.findViewById(R.id.tv_next_money);
                holder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
                convertView.setTag(holder);
            } else {
                holder = (OrderFormAdatper.OrderViewHolder) convertView.getTag();
            }
            // jgType picks the tag icon: one for 0 and the other for every other value.
            if (orderinfos.get(position).jgType == 0) {
                holder.type_icon_view.setBackgroundResource(R.mipmap.icon_nailsupply_materials_list_tag1);
            } else {
                holder.type_icon_view.setBackgroundResource(R.mipmap.icon_nailsupply_materials_list_tag);
            }
            holder.tv_order_number.setText(orderinfos.get(position).billNo);
            holder.tv_order_status.setText(orderinfos.get(position).isAllOKStr);
            // Reset to visible on every bind because a recycled row may come from a state-2 order
            // whose count was hidden.
            holder.tv_order_count.setVisibility(View.VISIBLE);
            // Only state 2 changes the look, with grey status text and no count line; states 0, 1
            // and any other value share one colour.
            if (orderinfos.get(position).isAllOK == 0) {
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wuse39));
            } else if (orderinfos.get(position).isAllOK == 1) {
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wuse39));
            } else if (orderinfos.get(position).isAllOK == 2) {
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.tv_order_count.setVisibility(View.GONE);
            } else {
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wuse39));
            }
            holder.tv_order_supplier.setText("供应商：" + orderinfos.get(position).supplierName);
            holder.tv_order_date.setText("下单时间：" + orderinfos.get(position).trackingTime);
            holder.tv_next_count.setText("已收货数：" + orderinfos.get(position).signCount);
            holder.tv_next_money.setText("已收金额：￥" + orderinfos.get(position).signAmount);
            // Float fields print with a decimal point, e.g. totalQty 12 and totalAmount 350.5 show
            // as "12.0 | ￥350.5".
            holder.tv_order_count.setText("" + orderinfos.get(position).totalQty + " | ￥" + orderinfos.get(position).totalAmount);
            return convertView;
        }

        class OrderViewHolder {
            TextView tv_order_number;
            TextView tv_order_status;
            TextView tv_order_supplier;
            TextView tv_order_date;
            TextView tv_next_count;
            TextView tv_next_money;
            TextView tv_order_count;
            View type_icon_view;
        }

    }

    /**
     * One order row from the list response. isAllOK holds the numeric "state" and isAllOKStr its
     * text, and jgType chooses the row icon and the screen a tap opens.
     */
    private class OrderInfo {
        public int id; // ID
        public String billNo; // 单据编号
        public int jgType;
        public String supplierName; // 供应商名称
        public String trackingTime; //下单时间
        public String signCount; // 已收货数量
        public String signAmount; // 已收货金额
        /**
         * Parsed with getFloatValue, so a missing key gives 0 and the row prints "0.0".
         */
        public float totalQty;
        public float totalAmount;
        public int isAllOK;
        public String isAllOKStr;
    }
}
