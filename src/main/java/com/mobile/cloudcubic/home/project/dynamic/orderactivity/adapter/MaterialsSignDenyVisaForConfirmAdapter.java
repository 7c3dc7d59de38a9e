/*
 * Binds CommodityInfo items to editable rows. Each row shows the name, ordered and shipped
 * quantities, a hint, the confirmed count, a remark field and a remaining-quantity field. getView
 * stores the current position in a ViewHolder, then sets the remark text. A watcher attached once
 * per inflated view reads that stored position and caps any number typed into the remark field at
 * the item's remaining quantity. signType is fixed per adapter; when it is 0, the quantity field
 * cannot take focus. Focus on the remark field selects all its text.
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

public class MaterialsSignDenyVisaForConfirmAdapter extends BaseAdapter implements View.OnFocusChangeListener {
    private Context mContext;
    private List<CommodityInfo> commodityInfos;
    /**
     * This value is set once in the constructor. Only the value 0 changes behaviour: it makes
     * input_count non-focusable in every row.
     */
    private int signType;

    public MaterialsSignDenyVisaForConfirmAdapter(Context mContext, List<CommodityInfo> commodityInfos, int signType) {
	this.mContext = mContext;
	this.commodityInfos = commodityInfos;
	this.signType = signType;
    }

    @Override
    public int getCount() {
	// There is no null check, so a list must be supplied before the adapter is shown.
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
	final EditText ed;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_orderactivity_adapter_materils_sign_deny_visa_item, null);
	    holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
	    holder.tv_qty_count = (TextView) convertView.findViewById(R.id.tv_qty_count);
	    holder.input_count = (TextView) convertView.findViewById(R.id.input_count);
	    holder.signfor_remark = (EditText) convertView.findViewById(R.id.signfor_remark);
	    holder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
	    holder.deny_or_confirm_tx = (TextView) convertView.findViewById(R.id.deny_or_confirm_tx);
	    holder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);
	    // The field tags itself so that the shared onFocusChange can cast getTag back to the
	    // EditText.
	    holder.signfor_remark.setTag(holder.signfor_remark);
	    holder.signfor_remark.setSelectAllOnFocus(true);
	    holder.signfor_remark.setOnFocusChangeListener(this);
	    // The watcher below is attached once per inflated view and reads the position kept in the
	    // holder, so a recycled row validates against the item now shown.
	    ed = holder.signfor_remark;
	    final ViewHolder vh = holder;
	    holder.signfor_remark.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		    final int position = vh.position;
		    // An empty field is replaced by "-1" only when qty is negative. That setText runs this
		    // watcher again with non-empty text, and because qty is still negative the range check
		    // below is skipped.
		    if (TextUtils.isEmpty(s.toString())){
			if (commodityInfos.get(position).qty < 0) {
			    ed.setText("-1");
			    Utils.setEditCursorLast(ed);
			}
			return;
		    }
		    // When unControl is 1, no limit applies; only the cursor is moved to the end.
		    if (commodityInfos.get(position).unControl == 1) {
			Utils.setEditCursorLast(ed);
			return;
		    }
		    // The cap is postQty minus confirmCount once anything has shipped, otherwise qty minus
		    // confirmCount. For example, with postQty 10 and confirmCount 4, typing 8 is replaced
		    // by the difference 6. The replacement triggers the watcher again, but the new value
		    // is not greater than the cap, so the cycle stops.
		    if (commodityInfos.get(position).qty >= 0) {
			try {
			    if (commodityInfos.get(position).postQty > 0) { //已发货数量
				if (Float.valueOf(s.toString()) > commodityInfos.get(position).postQty - commodityInfos.get(position).confirmCount) {
				    ed.setText("" + (commodityInfos.get(position).postQty - commodityInfos.get(position).confirmCount));
				}
			    } else {
				if (Float.valueOf(s.toString()) > commodityInfos.get(position).qty - commodityInfos.get(position).confirmCount) {
				    ed.setText("" + (commodityInfos.get(position).qty - commodityInfos.get(position).confirmCount));
				}
			    }
			} catch (NumberFormatException e) {
			    e.printStackTrace();
			}
		    }

		    // The cursor is moved to the end after every accepted or replaced value, because
		    // setText would otherwise reset its position.
		    Utils.setEditCursorLast(ed);
		}
	    });
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// The position is assigned on every bind, for new and recycled views, before any text is set
	// below.
	holder.position = position;
	// Focusability is never restored here, which relies on signType being constant for this
	// adapter.
	if (signType == 0) {
	    holder.input_count.setFocusable(false);
	    holder.input_count.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
	}
	holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
	holder.tv_qty_count.setText("订单数量：" + commodityInfos.get(position).qty);
	holder.tv_commodity_size.setText("发货数量：" + commodityInfos.get(position).postQty);

	holder.deny_or_confirm_tx.setText(commodityInfos.get(position).hintStr);
	holder.tv_commodity_check_count.setText("已确认数：" + commodityInfos.get(position).confirmCount);
	// This setText also runs the watcher, using the position kept in the holder.
	holder.signfor_remark.setText(commodityInfos.get(position).remark);

	// The remaining quantity uses the same base as the watcher's cap: postQty when it is positive,
	// otherwise qty, minus confirmCount. For example, qty 5, postQty 0 and confirmCount 2 display
	// 3.
	if (commodityInfos.get(position).postQty > 0) {
	    holder.input_count.setText("" + DoubleArithUtil.sub(commodityInfos.get(position).postQty, commodityInfos.get(position).confirmCount));
	} else {
	    holder.input_count.setText("" + DoubleArithUtil.sub(commodityInfos.get(position).qty, commodityInfos.get(position).confirmCount));
	}
	return convertView;
    }

    private class ViewHolder {
	TextView tv_commodity_name;
	TextView tv_qty_count;
	TextView input_count;
	TextView tv_commodity_size;
	TextView deny_or_confirm_tx;
	TextView tv_commodity_check_count;
	EditText signfor_remark;
	int position;
    }

    private TextWatcher mIsCountWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void afterTextChanged(Editable s) {}
    };
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
	if (hasFocus) {
	    Selection.selectAll(((EditText) view.getTag()).getText());
	}
    }

}
