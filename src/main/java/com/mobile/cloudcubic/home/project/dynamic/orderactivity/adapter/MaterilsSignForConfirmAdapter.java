/*
 * Binds a list of commodity rows for a sign-for form. Each row shows the order, shipped and
 * confirmed quantities, plus an editable quantity. That quantity starts at the unconfirmed
 * remainder: the shipped quantity when it is above 0, otherwise the order quantity, minus the
 * confirmed count. Each inflated EditText gets one TextWatcher. The watcher finds its row through
 * ViewHolder.position and replaces any typed value above that remainder with the remainder.
 * Focusing the field selects all its text, so the user can overwrite the default.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.util.List;

public class MaterilsSignForConfirmAdapter extends BaseAdapter implements View.OnFocusChangeListener{
	
	/**
	 * The caller's list is held by reference, so rows follow any changes the caller makes to it.
	 */
	private List<CommodityInfo> commodityInfos;
	
	private Context mContext;
	
	private int signType ;//1 表示修改，0 表示查看详情
	
	public MaterilsSignForConfirmAdapter(Context context, List<CommodityInfo> commodityInfos,int signType) {
		super();
		this.mContext = context;
		this.commodityInfos = commodityInfos;
		this.signType = signType;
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

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_orderactivity_adapter_materilssignforconfirm_item, null);

			holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);// 商品名称

			holder.tv_qty_count = (TextView) convertView.findViewById(R.id.tv_qty_count);// 订单数量

			holder.input_count = (EditText) convertView.findViewById(R.id.input_count);// 填写数量

			holder.signfor_remark = (EditText) convertView.findViewById(R.id.signfor_remark);// 备注
			
			holder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);// 发货数量

			holder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);// 已确认数量

			// The EditText is tagged with itself so onFocusChange can get it back from the View it
			// receives.
			holder.input_count.setTag(holder.input_count);// 为文本框设置tag

			holder.input_count.setSelectAllOnFocus(true);// 获取就选取所有

			holder.input_count.setOnFocusChangeListener(this);

			// The watcher is attached only when the row is first inflated; it reads the
			// position of the current bind from the holder.
			final EditText ed = holder.input_count;
			final ViewHolder h = holder;

			holder.input_count.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					int position = h.position;
					if (TextUtils.isEmpty(s.toString())) {//如果为空的话就不判断大小
						// A negative order quantity marks a row with no limit, and clearing such a
						// field puts "-1" back.
						if(commodityInfos.get(position).qty < 0){
							ed.setText("-1");
							Utils.setEditCursorLast(ed);
						}
					}else{
						if(commodityInfos.get(position).qty >= 0){//防止报数字越界错误，负值表示无界线 
							try {
								if(commodityInfos.get(position).postQty > 0){//表示有发货数量
									// Example: postQty 10 and confirmCount 4 leave 6, so typing 8
									// replaces the text with 6. That setText fires this watcher
									// again, but 6 is not above 6, so it stops.
									if(Float.valueOf(s.toString()) > commodityInfos.get(position).postQty - commodityInfos.get(position).confirmCount){//签收数量不能大于未确认的发货数量
										ed.setText((commodityInfos.get(position).postQty - commodityInfos.get(position).confirmCount)+"");
									}
								}else{
									// With nothing shipped the order quantity sets the cap: qty 5
									// and confirmCount 2 cap the input at 3.
									if(Float.valueOf(s.toString()) > commodityInfos.get(position).qty - commodityInfos.get(position).confirmCount){//签收数量不能大于未确认的订单数量
										ed.setText((commodityInfos.get(position).qty - commodityInfos.get(position).confirmCount)+"");
									}
								}
								
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						// After any non-empty change the cursor goes to the end, including after
						// the text was replaced.
						Utils.setEditCursorLast(ed);
					}
				}
			});

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position is refreshed on every bind so the shared watcher checks limits against the
		// row now shown.
		holder.position = position;
		// signType is fixed in the constructor, so every row gets the same focus setting.
		// Read-only fields cannot take focus and are given a white background.
		if(signType ==0){//表示查看订单详情
			holder.input_count.setFocusable(false);
			holder.input_count.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
		}

		holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
		holder.tv_qty_count.setText("订单数量：" + commodityInfos.get(position).qty);
		holder.tv_commodity_size.setText("发货数量：" + commodityInfos.get(position).postQty);
		holder.tv_commodity_check_count.setText("已确认数：" + commodityInfos.get(position).confirmCount);
		holder.signfor_remark.setText(commodityInfos.get(position).remark);
		if(commodityInfos.get(position).postQty>0){//表示发货数量有值
			// Setting the default text here runs the watcher too. The default equals the cap, so
			// it is not changed.
			holder.input_count.setText(DoubleArithUtil.sub(commodityInfos.get(position).postQty, commodityInfos.get(position).confirmCount) +"");// 填写数量默认未确认的发货数量
		}else{
			holder.input_count.setText(DoubleArithUtil.sub(commodityInfos.get(position).qty, commodityInfos.get(position).confirmCount) +"");// 填写数量默认未确认的订单数量
		}
		
		return convertView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The tag set at inflation holds the EditText, and its whole text is selected when it
			// gains focus.
			EditText btn = (EditText) v.getTag();
			Selection.selectAll(btn.getText());
		}
	}

	private class ViewHolder {

		TextView tv_commodity_name;//商品的名称

		TextView tv_qty_count;// 订单数量

		EditText input_count;// 填写的数量

		EditText signfor_remark;// 备注

		TextView tv_commodity_size;// 发货数量

		TextView tv_commodity_check_count;// 已确认的数量

		int position;

	}

	TextWatcher mIsCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

	};
}
