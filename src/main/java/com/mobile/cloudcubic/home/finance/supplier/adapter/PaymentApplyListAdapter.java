/*
 * Feeds project payment rows into a list view, drawing each row's name, content and two money
 * texts plus an optional check box. The check box's visibility and drawable come from the row's
 * isNeedCheck and isCheck flags. A tap on the box only reports the row position through the
 * FundBack callback, so the listener must change isCheck and refresh the list before the drawable
 * changes.
 */
package com.mobile.cloudcubic.home.finance.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class PaymentApplyListAdapter extends BaseAdapter implements View.OnClickListener {

	//上下文
    private Context context;
    //列表
    private List<ProjectPayment> mList;
    //布局装载器
    private LayoutInflater layoutInflater;
    
    /**
     * Keeps the caller's list itself, not a copy, so edits the caller makes to it appear once the
     * list is redrawn.
     */
    public PaymentApplyListAdapter(Context context, List<ProjectPayment> list) {
    	this.context = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
    	//判断集合是否为空
    	if (null == mList) {
            return 0;
        } else {
            return mList.size();
        }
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
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.home_finance_supplier_apply_paymentapplylist_item, null);
            holder = new ViewHolder();
            holder.fundCheck = convertView.findViewById(R.id.fund_view);
            holder.name = (TextView) convertView.findViewById(R.id.project_payment_name);
            holder.content = (TextView) convertView.findViewById(R.id.project_payment_content);
            holder.money1 = (TextView) convertView.findViewById(R.id.project_payment_money1);
            holder.money2 = (TextView) convertView.findViewById(R.id.project_payment_money2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These are set on every bind because a recycled view may have shown another position, and
        // onClick reads this tag to know which row was tapped.
        holder.fundCheck.setOnClickListener(this);
        holder.fundCheck.setTag(position);
        // For example, isNeedCheck 1 with isCheck 0 shows the box with the unchecked drawable,
        // while any isNeedCheck other than 1 hides the box whatever isCheck is.
        if (mList.get(position).isNeedCheck == 1) {//是否需要选择框
        	holder.fundCheck.setVisibility(View.VISIBLE);
        	if (mList.get(position).isCheck == 1) {
        		holder.fundCheck.setBackgroundResource(R.drawable.selected_work);
        	} else {
        		holder.fundCheck.setBackgroundResource(R.drawable.uncheck_work);
        	}
        } else {
        	holder.fundCheck.setVisibility(View.GONE);
        }
        holder.name.setText(mList.get(position).name);
        holder.content.setText(mList.get(position).content);
        holder.money1.setText(mList.get(position).money1);
        holder.money2.setText(mList.get(position).money2);
        return convertView;
    }

    private class ViewHolder {
        View fundCheck;
        TextView name;
        TextView content;
        TextView money1;
        TextView money2;
        TextView contentStr;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.fund_view:
			// With no callback set, taps on the check box do nothing.
			if (fundBack != null) {
				fundBack.getChoise((Integer) v.getTag());
			}
			break;
		default:
			break;
		}
	}

	private FundBack fundBack;

	/**
	 * Receives the tapped row's position; the adapter itself leaves the row's isCheck unchanged.
	 */
	public interface FundBack {
		void getChoise(int position);
	}

	public void setFundBack(FundBack fundBack) {
		this.fundBack = fundBack;
	}

}
