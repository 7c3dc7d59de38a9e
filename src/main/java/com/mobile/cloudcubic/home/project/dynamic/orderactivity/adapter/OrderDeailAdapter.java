/*
 * Lists an order's commodity rows with their spec, quantities, confirmation label and an optional
 * remark. Some rows also show a selection area that toggles the row's isChoise flag. The adapter
 * is the single click handler for every row's selection area, and it reads the row index from the
 * view's tag. A toggle changes the entry in the caller's list, tells the optional listener and
 * redraws the list. Rows already confirmed singly (isConfirm 1) cannot be toggled and show a toast
 * instead.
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

public class OrderDeailAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * The caller's list is held by reference, and isChoise flags are written straight into its
	 * entries, so the host reads selections from its own list.
	 */
	private List<CommodityInfo> commodityInfos;
	
	private Context mContext;
	
	/**
	 * Stays null until setMaterilsSignForConfirmListener is called, and onClick checks for that
	 * before calling it.
	 */
	private OrderDeailAdapterListener listener = null; //选择变化的回调
	
     public OrderDeailAdapter(Context context, List<CommodityInfo> commodityInfos) {
		super();
		this.mContext = context;
		this.commodityInfos = commodityInfos;
	}

	@Override
	public int getCount() {
		return commodityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		OrderViewHolder orderViewHolder;

		if (convertView == null) {

			orderViewHolder = new OrderViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_fragment_order_form_detail_item, null);

			orderViewHolder.mOrderChoiseRela = (RelativeLayout) convertView.findViewById(R.id.order_choise_rela);//选择的区域
			orderViewHolder.mOrderChoiseView = convertView.findViewById(R.id.order_choise_view);            

			orderViewHolder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);//商品的名称

			orderViewHolder.tv_commodity_status = (TextView) convertView.findViewById(R.id.tv_commodity_status);//商品的单项确认的标志

			orderViewHolder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);//商品的规格 

			orderViewHolder.tv_commodity_deliver_count = (TextView) convertView.findViewById(R.id.tv_commodity_deliver_count);//商品的发货数量

			orderViewHolder.tv_commodity_order_count = (TextView) convertView.findViewById(R.id.tv_commodity_order_count);//商品的订单数量 

			orderViewHolder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);//商品的确认的数量

			orderViewHolder.tv_commodity_order_remark = (TextView) convertView.findViewById(R.id.tv_commodity_order_remark);//备注

			// One listener, the adapter itself, serves every row.
			orderViewHolder.mOrderChoiseRela.setOnClickListener(this);

			convertView.setTag(orderViewHolder);

		} else {
			orderViewHolder = (OrderViewHolder) convertView.getTag();
		}
		// The position tag is set on every bind, so a click on a recycled row refers to the row
		// now shown.
		orderViewHolder.mOrderChoiseRela.setTag(position);
		
		// The selection area shows only when isAllConfirm is 0; any other value hides it.
		if(commodityInfos.get(position).isAllConfirm == 0){//表示不是全部单项确认 
			orderViewHolder.mOrderChoiseRela.setVisibility(View.VISIBLE);
		}else{
			orderViewHolder.mOrderChoiseRela.setVisibility(View.GONE);
		}
		// isChoise 0 shows the empty box, and any other value shows the checked box.
		if(commodityInfos.get(position).isChoise == 0){//表示不选择
			orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
		}else{
			orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
		}
		
		orderViewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
		
		// Only isConfirm 1 gets the "单项确认" label; other values clear it, so a recycled row keeps
		// no old label.
		if(commodityInfos.get(position).isConfirm==1){//如果是已确认 
			orderViewHolder.tv_commodity_status.setText("单项确认");
		}else{
			orderViewHolder.tv_commodity_status.setText("");
		}
		
		orderViewHolder.tv_commodity_size.setText("规格："+commodityInfos.get(position).j_spec);
		orderViewHolder.tv_commodity_deliver_count.setText("发货数量："+commodityInfos.get(position).postQty);
		orderViewHolder.tv_commodity_order_count.setText("订单数量："+commodityInfos.get(position).qty);
		orderViewHolder.tv_commodity_check_count.setText("确认数量："+commodityInfos.get(position).confirmCount);
		// TextUtils.isEmpty treats null and "" alike, so a missing remark hides the line.
		if(TextUtils.isEmpty(commodityInfos.get(position).remark)){
			orderViewHolder.tv_commodity_order_remark.setVisibility(View.GONE);
		}else{
			orderViewHolder.tv_commodity_order_remark.setVisibility(View.VISIBLE);
			orderViewHolder.tv_commodity_order_remark.setText("备注："+commodityInfos.get(position).remark);
		}
		
		return convertView;
	}

	private class OrderViewHolder {

		RelativeLayout mOrderChoiseRela;//选择操作的地方

		View mOrderChoiseView;//选择或者不选择

		TextView tv_commodity_name;// 商品名称

		TextView tv_commodity_status;//商品的状态

		TextView tv_commodity_size;// 商品的规格 
		
		TextView tv_commodity_deliver_count;//商品的发货数量 

		TextView tv_commodity_order_count;// 订单数量

		TextView tv_commodity_check_count;// 确认的数量

		TextView tv_commodity_order_remark;// 备注
		
	}
	
	public void setMaterilsSignForConfirmListener(OrderDeailAdapterListener listener){
		this.listener = listener;
	}
	
	/**
	 * 告诉主界面有没有选择的商品
	 */
	public interface OrderDeailAdapterListener{
		public void checkChoise ();
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set during the last bind of this row.
		int position = (Integer) v.getTag();
		// Confirmed rows keep their flag, and the listener is not called for them.
		if(commodityInfos.get(position).isConfirm == 1){//单项已经签收 
			ToastUtils.showShortCenterToast(mContext, "该材料已单项确认");
		}else{
			if(commodityInfos.get(position).isChoise == 0){
				CommodityInfo entity = commodityInfos.get(position);
				entity.isChoise = 1;//表示已经选择
				// The same object is stored back at its index, and the flag is already changed in
				// place.
				commodityInfos.set(position, entity);
			}else{//再次点击为撤销
				CommodityInfo entity = commodityInfos.get(position);
				entity.isChoise = 0;//表示取消选择
				commodityInfos.set(position, entity);
			}
			if(listener !=null ){
				listener.checkChoise();
			}
			// Redrawing is what updates the checkbox icon, because getView picks it from isChoise.
			notifyDataSetChanged();
		}
	} 

}
