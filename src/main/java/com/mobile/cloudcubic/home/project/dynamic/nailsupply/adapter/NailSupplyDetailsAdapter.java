/*
 * Shows each CommodityInfo as a read-only row with a checkbox that marks it as chosen. Tapping the
 * checkbox area flips isChoise on the shared row object, calls the registered listener and then
 * redraws the list. Rows whose isConfirm is 1 refuse the toggle and show a toast instead. The
 * checkbox is shown only when isAllConfirm is 0 and isChoseGone is not 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

public class NailSupplyDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * The list is held by reference, so isChoise changes made in onClick are seen by the caller
     * that passed it in.
     */
    private List<CommodityInfo> commodityInfos;

    public NailSupplyDetailsAdapter(Context context, List<CommodityInfo> listTrend) {
        this.mContext = context;
        this.commodityInfos = listTrend;
    }

    @Override
    public int getCount() {
        return commodityInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        OrderViewHolder holder;
        if (view == null) {
            holder = new OrderViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_nailsupply_nailsupply_details_item, null);
            holder.mOrderChoiseRela = view.findViewById(R.id.order_choise_rela);
            holder.mOrderChoiseView = view.findViewById(R.id.order_choise_view);
            holder.tv_commodity_name = view.findViewById(R.id.tv_commodity_name);
            holder.tv_commodity_status = view.findViewById(R.id.tv_commodity_status);
            holder.tv_commodity_spec = view.findViewById(R.id.tv_commodity_spec);
            holder.tv_commodity_count = view.findViewById(R.id.tv_commodity_count);
            holder.tv_commodity_deliver_count = view.findViewById(R.id.tv_commodity_deliver_count);
            holder.tv_commodity_order_count =  view.findViewById(R.id.tv_commodity_order_count);
            holder.tv_commodity_check_count = view.findViewById(R.id.tv_commodity_check_count);
            // One click listener, the adapter itself, serves every row; the row index is read from
            // the view tag set at each bind.
            holder.mOrderChoiseRela.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }
        // recycled rows must point at the row currently shown
        holder.mOrderChoiseRela.setTag(position);
        // isChoseGone is checked after isAllConfirm and can only hide the checkbox, never show it.
        if(commodityInfos.get(position).isAllConfirm==0){
            holder.mOrderChoiseRela.setVisibility(View.VISIBLE);
        }else{
            holder.mOrderChoiseRela.setVisibility(View.GONE);
        }


        if (commodityInfos.get(position).isChoseGone == 1) {
            holder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        // Any nonzero isChoise draws the selected icon.
        if(commodityInfos.get(position).isChoise==0){
            holder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }else{
            holder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        }
        holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
        holder.tv_commodity_status.setText(commodityInfos.get(position).stateStr);
        // An isConfirm of 2 greys out the status text; every other value uses the regular color.
        if(commodityInfos.get(position).isConfirm==2){
            holder.tv_commodity_status.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }else{
            holder.tv_commodity_status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        }
        holder.tv_commodity_spec.setText("规格："+commodityInfos.get(position).j_spec);
        holder.tv_commodity_count.setText("订单数量："+commodityInfos.get(position).qty);
        holder.tv_commodity_deliver_count.setText("数量金额："+commodityInfos.get(position).amount);
        holder.tv_commodity_order_count.setText("已确认数："+commodityInfos.get(position).signQty);
        holder.tv_commodity_check_count.setText("已确认金额：￥"+commodityInfos.get(position).signAmount);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag is the row index that was boxed as an Integer at bind time and is unboxed by
        // this cast.
        int position = (int) view.getTag();
        if(commodityInfos.get(position).isConfirm==1){
            ToastUtils.showShortCenterToast(mContext,"该材料已单项确认");
            return;
        }
        // Toggles the flag: 0 becomes 1, and any other value becomes 0.
        if (commodityInfos.get(position).isChoise == 0) {
            CommodityInfo commodityInfo = commodityInfos.get(position);
            commodityInfo.isChoise = 1;
            commodityInfos.set(position, commodityInfo);
        } else {
            CommodityInfo commodityInfo = commodityInfos.get(position);
            commodityInfo.isChoise = 0;
            commodityInfos.set(position, commodityInfo);
        }
        // The listener runs before the redraw, so it sees the updated flag while the old icons are
        // still on screen.
        if (listener != null) {
            listener.checkChoise();
        }
        notifyDataSetChanged();
    }
    /**
     * Fired after each accepted toggle; it carries no row index.
     */
    public interface OrderDeailAdapterListener {
       public void checkChoise();
    }
    /**
     * Null until setMaterilsSignForConfirmListener is called; toggles still work without a
     * listener.
     */
    private OrderDeailAdapterListener listener = null;
    public void setMaterilsSignForConfirmListener(OrderDeailAdapterListener myListener) {
        listener = myListener;
    }
    private class OrderViewHolder {
        TextView tv_commodity_name,tv_commodity_status,tv_commodity_spec,tv_commodity_count,tv_commodity_deliver_count,tv_commodity_order_count,tv_commodity_check_count;
        RelativeLayout mOrderChoiseRela;
        View mOrderChoiseView;
    }
}
