/*
 * Shows one project's material bill list. The project id comes from the fragment arguments and is
 * sent with every list request. A first load, a pull-down or a "Refresh" event on the event bus
 * all send the same GET with tag 357. onSuccess checks that tag and the status, empties the list
 * and rebuilds it through projectdistriBind, and BillOfAdapter draws the rows from that same list.
 * Tapping a row opens the material details screen for that row's stock and order ids, and the
 * event bus subscription runs from onCreate to onDestroyView.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.MaterialDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MaterialsFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Backing list for the adapter. The adapter keeps this same instance, so every clear and add
     * here shows on screen after notifyDataSetChanged.
     */
    private List<BillOf> billof = new ArrayList<BillOf>();
    private BillOfAdapter adapter;
    private ListViewScroll gencenter_list;
    /**
     * Project id from the "id" argument, sent as pId in every list request; it stays 0 if no
     * arguments were set.
     */
    private int id;
    private PullToRefreshScrollView mScrollView;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_score_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before initView and before any request, because each request URL is built from
            // it.
            id = bundle.getInt("id");
        }
        // Lets onEventMainThread receive "Refresh" events; the matching unregister is in
        // onDestroyView, so each view registers and unregisters once.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // Loading is turned on for the first load; onSuccess and onFailure both pass false and end
        // the pull-to-refresh animation.
        setLoadingDiaLog(true);
        // Tag 357 is the value onSuccess checks before parsing; under any other tag only the
        // loading state and refresh animation are ended.
        _Volley().volleyRequest_GET("/mobileHandle/materialapply/projectMaterial.ashx?action=list&n=1&pId=" + id, 357, this);
    }

    private void initView(View view) {
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Both pull directions are enabled, but pull-up has no paging here and only closes the
        // animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // The adapter gets the fragment's own list rather than a copy, so projectdistriBind only
        // has to change billof and notify.
        adapter = new BillOfAdapter(getActivity(), billof, R.layout.home_material_billof_repair_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Same request as executeLoad; the list is cleared in onSuccess, not here, so the old rows
        // stay visible until new data arrives.
        _Volley().volleyRequest_GET("/mobileHandle/materialapply/projectMaterial.ashx?action=list&n=1&pId=" + id, 357, this);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests always ask for n=1 and there is no next page to fetch, so this only stops the
        // spinner.
        mScrollView.onRefreshComplete();

    }

    /**
     * Stores the project id in the arguments bundle under "id", where onCreate reads it back.
     */
    public static MaterialsFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        MaterialsFragment fragment = new MaterialsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by the event bus on the main thread for String events; only "Refresh" reloads, and it
     * does so without turning loading on as executeLoad does.
     */
    public void onEventMainThread(String event) {

        if (event.equals("Refresh")) {
            _Volley().volleyRequest_GET("/mobileHandle/materialapply/projectMaterial.ashx?action=list&n=1&pId=" + id, 357, this);

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreate, so a destroyed view stops receiving events and
        // sending requests.
        EventBus.getDefault().unregister(this);
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes billof directly, which matches the rows because the adapter uses
        // the same list.
        BillOf list = billof.get(position);
        Intent intent = new Intent(getActivity(), MaterialDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("repertoryId", list.getRepertoryId());
        // The details screen receives the order number under "id" and a fixed num of 3, all packed
        // into one bundle under the "data" extra.
        bundle.putInt("id", list.getSaleOrder());
        bundle.putInt("num", 3);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }


    /**
     * One row of the bill list; only the fields set by the constructor are filled from the
     * response.
     */
    private class BillOf {
        private int repertoryId, SaleOrder, goodId, goodsI, qty;
        private String expend, brandname, totalPrice;
        String unitName, goodsId, j_name, summation, locality, j_remark, ccName, J_Spec, unitPrice, j_spec, GetListByFuKuanTongzhi, ststus, ID;
        double J_UnitCost;
        boolean J_checked;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getRepertoryId() {
            return repertoryId;
        }


        public String getLocality() {
            return locality;
        }

        public void setLocality(String locality) {
            this.locality = locality;
        }


        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }


        public String getBrandname() {
            return brandname;
        }

        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }


        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }


        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }


        public String getJ_name() {
            return j_name;
        }

        public void setJ_name(String j_name) {
            this.j_name = j_name;
        }

        public String getJ_spec() {
            return j_spec;
        }

        public void setJ_spec(String j_spec) {
            this.j_spec = j_spec;
        }

        public String getExpend() {
            return expend;
        }

        public int getSaleOrder() {
            return SaleOrder;
        }

        /**
         * Returns the specification passed to the constructor; J_Spec is a separate field from
         * j_spec, which only setJ_spec fills.
         */
        public String getJ_Spec() {
            return J_Spec;
        }

        /**
         * The Specification argument is stored in J_Spec, the field the row shows after 规格.
         */
        public BillOf(String goodsId, String j_name, String expend, int repertoryId, String unitPrice, String totalPrice, int SaleOrder, String ststus, String Specification) {

            this.goodsId = goodsId;
            this.j_name = j_name;
            this.expend = expend;
            this.repertoryId = repertoryId;
            this.unitPrice = unitPrice;
            this.totalPrice = totalPrice;
            this.SaleOrder = SaleOrder;
            this.ststus = ststus;
            this.J_Spec = Specification;

        }
    }


    private class BillOfAdapter extends BaseAdapter {

        private Context mContext;
        private Resources resources;
        private List<BillOf> billof;
        private LayoutInflater inflater;
        private int resourceId;


        public BillOfAdapter(Context context, List<BillOf> billof, int resourceId) {
            this.mContext = context;
            this.billof = billof;
            this.resourceId = resourceId;
            this.resources = context.getResources();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The row count follows billof after each notifyDataSetChanged.
            return billof.size();
        }

        @Override
        public Object getItem(int position) {
            return billof.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            BillOf billof = (BillOf) getItem(position);

            // A row view is inflated only when no recycled view is given; its TextViews are looked
            // up once and kept in a ViewHolder on the tag.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                TextView cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                TextView time_tx = (TextView) convertView.findViewById(R.id.time_tx);
                TextView left_wuse_tx = (TextView) convertView.findViewById(R.id.left_wuse_tx);
                TextView left_red_tx = (TextView) convertView.findViewById(R.id.left_red_tx);
                holder = new ViewHolder(cohetitle_tx, time_tx, left_wuse_tx, left_red_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cohetitle_tx.setText(billof.getJ_name()+"" );
            // Cleared on every bind so a recycled row never keeps older text here.
            holder.time_tx.setText("");
            holder.left_wuse_tx.setText("规格:" + billof.getJ_Spec());
            // Strips a five-zero decimal suffix from the quantity, e.g. "12.00000" becomes "12",
            // while "12.50000" is left as it is.
            holder.left_red_tx.setText("数量:  " + billof.getExpend().replace(".00000", ""));

            // Colours and sizes are set on every bind, so new and recycled rows look the same.
            holder.cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
            holder.cohetitle_tx.setTextSize(15);

            holder.time_tx.setTextColor(resources.getColor(R.color.wuse7));
            holder.time_tx.setTextSize(14);

            holder.left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
            holder.left_wuse_tx.setTextSize(14);

            holder.left_red_tx.setTextColor(resources.getColor(R.color.wuse1));
            holder.left_red_tx.setTextSize(14);

            return convertView;
        }

        class ViewHolder {
            TextView cohetitle_tx, time_tx, left_wuse_tx, left_red_tx;

            public ViewHolder(TextView cohetitle_tx, TextView time_tx, TextView left_wuse_tx, TextView left_red_tx) {
                this.cohetitle_tx = cohetitle_tx;
                this.time_tx = time_tx;
                this.left_wuse_tx = left_wuse_tx;
                this.left_red_tx = left_red_tx;
            }
        }

    }

    @Override
    public void onSuccess(String result, int flagId) {
        // Loading and the refresh animation end before the tag check, so they end for any
        // response.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flagId == 357) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            // Only status 200 replaces the list; any other status shows the server's msg as a
            // toast and keeps the current rows.
            if (jsonObj.getIntValue("status") == 200) {
                //下拉刷新 必须加 否则数据会重复
                billof.clear();
                projectdistriBind(result);
            } else {
                ToastUtils.showShortToast(getContext(), jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flagId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    /**
     * Walks data, then items: each level is read as a string and parsed again, and each array
     * element is turned back into text and parsed into its own JSONObject. Missing integer keys
     * read as 0 and missing string keys as null. The adapter is notified even when the items array
     * is null, so the list that onSuccess just cleared shows as empty.
     */
    public void projectdistriBind(String Jsons) {
        JSONObject jsonObject = JSON.parseObject(Jsons);
        String jsonarray = jsonObject.getString("data");
        JSONObject jsonObject1= JSON.parseObject(jsonarray);
         jsonarray = jsonObject1.getString("items");

        JSONArray array = JSON.parseArray(jsonarray);
        if (array != null) {
            JSONObject json = null;

            for (int i = 0; i < array.size(); i++) {
                json = JSON.parseObject((array.get(i).toString()));
                if (json != null) {
                    int repertoryId = json.getIntValue("repertoryId");
                    int SaleOrder = json.getIntValue("SaleOrder");
                    String expend = json.getString("expend");
                    String ststus = json.getString("ststus");
                    String unitPrice = json.getString("unitPrice");
                    String totalPrice = json.getString("totalPrice");
                    String goodsId = json.getString("goodsId");
                    String Specification = json.getString("J_Spec");
                    String j_name = json.getString("j_name");
                    // Argument order differs from the order the keys are read above; the J_Spec
                    // value goes last, into the Specification parameter.
                    BillOf billof = new BillOf(goodsId, j_name, expend, repertoryId, unitPrice, totalPrice, SaleOrder, ststus, Specification);
                    this.billof.add(billof);
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

}
