/*
 * Lists the materials of an order in a ListView row by row: image, name with unit, status, spec,
 * model, quantities, optional amount, remark and supplier. Some rows also show a tappable
 * selection box. Tapping it flips that item's isChoise flag in the caller's own list, tells the
 * registered OrderDeailAdapterListener, and redraws the list. Items already confirmed one by one,
 * or with orderStatus 2, refuse the toggle and show a toast instead. The listener can read the
 * current selection by scanning the same list it passed in, since the adapter changes those
 * objects in place.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    /**
     * The caller's list, not a copy. Selection changes made in onClick are visible to whoever
     * holds it.
     */
    private List<CommodityInfo> commodityInfos;
    /**
     * Null until setMaterilsSignForConfirmListener is called. onClick skips the callback while it
     * is null.
     */
    private OrderDeailAdapterListener listener=null;
    public OrderDetailsAdapter(Context mContext, List<CommodityInfo> commodityInfos){
        this.mContext = mContext;
        this.commodityInfos = commodityInfos;
    }
    @Override
    public int getCount() {
        return commodityInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is read straight from commodityInfos instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        if(convertView==null){
            // Inflating with a null parent means the item layout's root layout_* attributes are
            // not applied by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_fragment_order_form_detail_item, null);
            holder = new OrderViewHolder();
            holder.mOrderChoiseRela=(RelativeLayout)convertView.findViewById(R.id.order_choise_rela);
            holder.mOrderChoiseView=convertView.findViewById(R.id.order_choise_view);
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            holder.tv_commodity_status = (TextView) convertView.findViewById(R.id.tv_commodity_status);
            holder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
            holder.tv_barCode_status= (TextView) convertView.findViewById(R.id.tv_barCode_status);
            holder.tv_commodity_deliver_count = (TextView) convertView.findViewById(R.id.tv_commodity_deliver_count);
            holder.tv_commodity_check_status = (TextView) convertView.findViewById(R.id.tv_commodity_check_status);
            holder.tv_commodity_order_count = (TextView) convertView.findViewById(R.id.tv_commodity_order_count);
            holder.tv_commodity_check_count= (TextView) convertView.findViewById(R.id.tv_commodity_check_count);
            holder.inqty_tx= (TextView) convertView.findViewById(R.id.inqty_tx);
            holder.tv_commodity_order_remark = (TextView) convertView.findViewById(R.id.tv_commodity_order_remark);
            holder.materialSupplierNameTx = (TextView) convertView.findViewById(R.id.material_supplier_name_tx);

            //给选择按钮设置点击事件
            holder.mOrderChoiseRela.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Rebound on every call because convertView is recycled. onClick relies on this tag being
        // the current position.
        holder.mOrderChoiseRela.setTag(position);
        //非必确认时可选择，必确认时不可选择
        if(commodityInfos.get(position).isAllConfirm==0){
            holder.mOrderChoiseRela.setVisibility(View.VISIBLE);
        }else{
            holder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        //是否被选
        if(commodityInfos.get(position).isChoise==0){
            holder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }else{
            holder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(commodityInfos.get(position).imgPath,holder.img,R.mipmap.icon_material_img);
        holder.tv_commodity_name.setText(commodityInfos.get(position).j_name+"("+commodityInfos.get(position).j_baseUnit+")");
        // Worked cases: isConfirm 1 with status "已接单" shows "单项确认" alone; isConfirm 1 with any
        // other non-empty status S shows "单项确认-S"; isConfirm 1 with an empty status shows "单项确认";
        // any other isConfirm shows the status text as is.
        if(commodityInfos.get(position).isConfirm==1&&"已接单".equals(commodityInfos.get(position).orderStatusStr)){
            holder.tv_commodity_status.setText("单项确认");
        }else if(commodityInfos.get(position).isConfirm==1){
            if(TextUtils.isEmpty(commodityInfos.get(position).orderStatusStr)){
                holder.tv_commodity_status.setText("单项确认");
            }else{
                holder.tv_commodity_status.setText("单项确认-"+commodityInfos.get(position).orderStatusStr);
            }
        }else {
            holder.tv_commodity_status.setText(commodityInfos.get(position).orderStatusStr);
        }
        holder.tv_commodity_size.setText("规格：" + commodityInfos.get(position).j_spec);
        holder.tv_barCode_status.setText("型号："+commodityInfos.get(position).j_barCode);
        // Only the visibility depends on viewPrice; the amount text below is always set, so a
        // hidden row still holds its value.
        if(commodityInfos.get(position).viewPrice==1){
            holder.tv_commodity_deliver_count.setVisibility(View.VISIBLE);
        }else{
            holder.tv_commodity_deliver_count.setVisibility(View.GONE);
        }
        holder.tv_commodity_deliver_count.setText("金额："+commodityInfos.get(position).amount);
        holder.tv_commodity_check_status.setText("发货数量："+commodityInfos.get(position).postQty);
        holder.tv_commodity_order_count.setText("订单数量："+commodityInfos.get(position).qty);
        holder.tv_commodity_check_count.setText("已确认数："+commodityInfos.get(position).confirmCount);
        holder.inqty_tx.setText("已入库数："+commodityInfos.get(position).inQty);

        // TextUtils.isEmpty treats both null and "" as empty, so neither one shows a bare label.
        if (TextUtils.isEmpty(commodityInfos.get(position).remark)) {
            holder.tv_commodity_order_remark.setVisibility(View.GONE);
        } else {
            holder.tv_commodity_order_remark.setVisibility(View.VISIBLE);
            holder.tv_commodity_order_remark.setText("备注：" + commodityInfos.get(position).remark);
        }
        holder.materialSupplierNameTx.setText(commodityInfos.get(position).supplierName);
        return convertView;
    }
    @Override
    public void onClick(View v) {
        int position=(int)v.getTag();
        // Checks run in order. A row with isConfirm 1 is blocked even if its orderStatus is also
        // 2, and only rows passing both checks are toggled.
        if(commodityInfos.get(position).isConfirm==1){
            ToastUtils.showShortCenterToast(mContext, "该材料已单项确认");
        }else if(commodityInfos.get(position).orderStatus==2){
            ToastUtils.showShortCenterToast(mContext, "已拒单材料不可签收！");
        }else {

            if (commodityInfos.get(position).isChoise == 0) {
                CommodityInfo commodityInfo = commodityInfos.get(position);
                commodityInfo.isChoise = 1;
                // set stores back the same object that was just changed, so the list content is
                // already updated by the field write.
                commodityInfos.set(position,commodityInfo);
            } else {
                CommodityInfo commodityInfo = commodityInfos.get(position);
                commodityInfo.isChoise = 0;
                commodityInfos.set(position,commodityInfo);
            }
            // The listener is told before the redraw, and only when the toggle actually happened.
            if(listener!=null){
                listener.checkChoise();
            }
            notifyDataSetChanged();
        }
    }
    public interface  OrderDeailAdapterListener{
        void  checkChoise();//选中事件
    }
    public void setMaterilsSignForConfirmListener(OrderDeailAdapterListener listener){
        this.listener=listener;
    }
    private class OrderViewHolder {
        RelativeLayout mOrderChoiseRela;
        View mOrderChoiseView;
        ImageActi img;
        TextView tv_commodity_name;
        TextView tv_commodity_status;
        TextView tv_commodity_size;
        TextView tv_barCode_status;
        TextView tv_commodity_deliver_count;
        TextView tv_commodity_check_status;
        TextView tv_commodity_order_count;
        TextView tv_commodity_check_count;
        TextView inqty_tx;
        TextView tv_commodity_order_remark;
        TextView materialSupplierNameTx;
    }
}
