/*
 * Binds CommodityInfo items to rows where the user enters how many units to confirm for each item.
 * getView records the item position in a ViewHolder, fills the labels and remark, and presets the
 * quantity field to what remains unconfirmed. A watcher attached once to each inflated quantity
 * field reads that recorded position and keeps typed values within the item's remaining quantity.
 * When signType is 0, the quantity field cannot take focus. Focus on the quantity field selects
 * all its text so a new value replaces the preset.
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

public class MaterialsSignForConfirmAdapter extends BaseAdapter implements View.OnFocusChangeListener {
    private Context mContext;
    private List<CommodityInfo> commodityInfos;
    /**
     * This value is fixed at construction; 0 disables editing of the quantity field in every row.
     */
    private int signType;

    public MaterialsSignForConfirmAdapter(Context mContext, List<CommodityInfo> commodityInfos, int signType) {
	this.mContext = mContext;
	this.commodityInfos = commodityInfos;
	this.signType = signType;
    }

    @Override
    public int getCount() {
	// The list is dereferenced directly and must not be null.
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
	final ViewHolder holder;
	final EditText ed;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_orderactivity_adapter_materilssignforconfirm_item, null);
	    holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
	    holder.tv_qty_count = (TextView) convertView.findViewById(R.id.tv_qty_count);
	    holder.input_count = (EditText) convertView.findViewById(R.id.input_count);
	    holder.signfor_remark = (EditText) convertView.findViewById(R.id.signfor_remark);
	    holder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
	    holder.deny_or_confirm_tx = (TextView) convertView.findViewById(R.id.deny_or_confirm_tx);
	    holder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);
	    // The field tags itself so that the shared onFocusChange can retrieve the EditText from
	    // the view it receives.
	    holder.input_count.setTag(holder.input_count);
	    holder.input_count.setSelectAllOnFocus(true);
	    holder.input_count.setOnFocusChangeListener(this);
	    // This watcher reads the position bound to the holder, so a recycled view checks limits
	    // against the item it currently shows.
	    ed = holder.input_count;
	    holder.input_count.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		    // The holder is the one captured when this view was inflated. Its position field is
		    // updated on each rebind, so the check always uses the item currently shown.
		    int position = holder.position;
		    // A cleared field becomes "-1" only for items with negative qty. That value re-enters
		    // this watcher, but the qty check below skips the cap for such items.
		    if (TextUtils.isEmpty(s.toString())){
			if (commodityInfos.get(position).qty < 0) {
			    ed.setText("-1");
			    Utils.setEditCursorLast(ed);
			}
			return;
		    }
		    // When unControl is 1, any entered value is accepted without a limit.
		    if (commodityInfos.get(position).unControl == 1) {
			Utils.setEditCursorLast(ed);
			return;
		    }
		    // The limit is DoubleArithUtil.subNot of postQty and confirmCount when something has
		    // shipped, otherwise of qty and confirmCount. A larger entry is overwritten with that
		    // limit; for example, a limit of 6 turns an entry of 9 into 6. The rewrite calls this
		    // watcher again, but the text now equals the limit, so it stops.
		    if (commodityInfos.get(position).qty >= 0) {
			try {
			    if (commodityInfos.get(position).postQty > 0) { //已发货数量
				if (Float.valueOf(s.toString()) > DoubleArithUtil.subNot(commodityInfos.get(position).postQty, commodityInfos.get(position).confirmCount)) {
				    ed.setText("" + DoubleArithUtil.subNot(commodityInfos.get(position).postQty, commodityInfos.get(position).confirmCount));
				}
			    } else {
				if (Float.valueOf(s.toString()) > DoubleArithUtil.subNot(commodityInfos.get(position).qty, commodityInfos.get(position).confirmCount)) {
				    ed.setText("" + DoubleArithUtil.subNot(commodityInfos.get(position).qty, commodityInfos.get(position).confirmCount));
				}
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }

		    // The cursor is placed after the last character on every path that reaches this line,
		    // keeping typing at the end after a rewrite.
		    Utils.setEditCursorLast(ed);
		}
	    });
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// The position must be set before input_count.setText below, because that call runs the
	// watcher, which reads this field.
	holder.position = position;
	if (signType == 0) {
	    holder.input_count.setFocusable(false);
	    holder.input_count.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
	}
	holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
	holder.tv_qty_count.setText("订单数量：" + commodityInfos.get(position).qty);
	holder.tv_commodity_size.setText("发货数量：" + commodityInfos.get(position).postQty);

	holder.deny_or_confirm_tx.setText(commodityInfos.get(position).hintStr);
	holder.tv_commodity_check_count.setText("已确认数：" + commodityInfos.get(position).confirmCount);
	// The remark is shown as stored on the item, with no watcher attached to this field.
	holder.signfor_remark.setText(commodityInfos.get(position).remark);
	// The field is preset to the remaining quantity, using the same base as the watcher's cap.
	// Since this value equals the cap, the watcher leaves it unchanged.
	if (commodityInfos.get(position).postQty > 0) {
	    holder.input_count.setText("" + DoubleArithUtil.subNot(commodityInfos.get(position).postQty, commodityInfos.get(position).confirmCount));
	} else {
	    holder.input_count.setText("" + DoubleArithUtil.subNot(commodityInfos.get(position).qty, commodityInfos.get(position).confirmCount));
	}
	return convertView;
    }

    private class ViewHolder {
	TextView tv_commodity_name;
	TextView tv_qty_count;
	EditText input_count;
	TextView tv_commodity_size;
	TextView deny_or_confirm_tx;
	TextView tv_commodity_check_count;
	EditText signfor_remark;
	int position;
    }

    private TextWatcher mIsCountWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
    };

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
	// Selecting all on focus lets the first keystroke replace the preset quantity.
	if (hasFocus) {
	    Selection.selectAll(((EditText) view.getTag()).getText());
	}
    }

}
