/*
 * Binds ProjectPayment records to list rows and reports taps on a row's check view to the host
 * through the FundBack callback. Each bind first picks a display mode from isNeedCheck, which
 * toggles the check view, two alternative views and the status badge. It then writes the text
 * fields, and then applies the status badge, which can override the badge visibility the mode
 * chose. The check view carries its row position in its tag, and onClick hands that position to
 * whatever callback was registered through setFundBack. The adapter keeps no selection state of
 * its own: the checked look comes from each record's isCheck field.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class FundListAdapter extends BaseAdapter implements View.OnClickListener {
	 
	
	
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ProjectPayment> mList;
    public FundListAdapter(Context context, List<ProjectPayment> list) {
		this.context = context;
		this.mList = list;
		this.layoutInflater = LayoutInflater.from(context);
	}  
    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return mList == null ? 0 : mList.size();
    }
 
    @Override
    public Object getItem(int position) {
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids do not tell rows apart.
        return 0;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_finance_contractor_fund_fundlist_item, null);
            holder = new ViewHolder();
            holder.fundCheck=convertView.findViewById(R.id.fund_view);
            holder.fundView=convertView.findViewById(R.id.fund_view1);
            holder.fundView2=convertView.findViewById(R.id.fund_view2);
            holder.name = (TextView) convertView.findViewById(R.id.project_payment_name);
            holder.statustx = (TextView) convertView.findViewById(R.id.status_tx);
            holder.contentStr = (TextView) convertView.findViewById(R.id.project_payment_contentstr);
            holder.content = (TextView) convertView.findViewById(R.id.project_payment_content);
            holder.money1Str = (TextView) convertView.findViewById(R.id.project_payment_money1str);
            holder.money1 = (TextView) convertView.findViewById(R.id.project_payment_money1);
            holder.money2Str = (TextView) convertView.findViewById(R.id.project_payment_money2str);
            holder.money2 = (TextView) convertView.findViewById(R.id.project_payment_money2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener and tag are set on every bind because a recycled row's check view would
        // otherwise still carry the position of the row it showed before.
        holder.fundCheck.setOnClickListener(this);
        holder.fundCheck.setTag(position);
        // Mode 1 hides the check view and the badge and shows fund_view1 in their place.
        if(mList.get(position).isNeedCheck==1){
            holder.fundCheck.setVisibility(View.GONE);
            holder.fundView.setVisibility(View.VISIBLE);
            holder.fundView2.setVisibility(View.GONE);
            holder.statustx.setVisibility(View.GONE);
          }else if(mList.get(position).isNeedCheck==2){
            holder.fundView.setVisibility(View.GONE);
            holder.fundView2.setVisibility(View.GONE);
            holder.statustx.setVisibility(View.GONE);
            if(mList.get(position).isCheck==1){
                holder.fundCheck.setBackgroundResource(R.drawable.selected_work);
            }else  {
                holder.fundCheck.setBackgroundResource(R.drawable.uncheck_work);
            }
            // INVISIBLE, unlike GONE, keeps the space the check takes in the layout for rows with
            // checkNull 1. Setting VISIBLE otherwise restores the check on a row recycled from
            // mode 1 or 3.
            if(mList.get(position).checkNull==1){
                holder.fundCheck.setVisibility(View.INVISIBLE);
            }else{
                holder.fundCheck.setVisibility(View.VISIBLE);
            }
        }else  if(mList.get(position).isNeedCheck==3){
            holder.fundCheck.setVisibility(View.GONE);
            holder.fundView.setVisibility(View.GONE);
            holder.fundView2.setVisibility(View.VISIBLE);
            holder.statustx.setVisibility(View.VISIBLE);
        }
        holder.name.setText(mList.get(position).name);
        holder.contentStr.setText(mList.get(position).contentStr);
        holder.content.setText(mList.get(position).content);
        holder.money1Str.setText(mList.get(position).money1Str);
        holder.money1.setText(mList.get(position).money1);
        holder.money2Str.setText(mList.get(position).money2Str);
        holder.money2.setText(mList.get(position).money2);
        // This runs after the mode branch, so it decides the badge's final visibility. For
        // example, isNeedCheck 3 with status 0 ends GONE, and isNeedCheck 1 with status 2 ends
        // VISIBLE.
        if (mList.get(position).status > 0) {
            holder.statustx.setVisibility(View.VISIBLE);
            holder.statustx.setText(mList.get(position).statusStr);
            // mutate keeps this row's badge colour from changing other rows that share the same
            // background resource. The cast requires a GradientDrawable background.
            GradientDrawable drawable = (GradientDrawable) holder.statustx.getBackground().mutate();
            // A colour without '#' gets one prepended, so "00AA00" is parsed as "#00AA00".
            if (mList.get(position).statusbackcolor.contains("#"))
                drawable.setColor(Color.parseColor(mList.get(position).statusbackcolor));
            else
                drawable.setColor(Color.parseColor("#" + mList.get(position).statusbackcolor));
            drawable.setStroke(0, 0);
            if (mList.get(position).statusfontcolor.contains("#"))
                holder.statustx.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
            else
                holder.statustx.setTextColor(Color.parseColor("#" + mList.get(position).statusfontcolor));
        } else {
            holder.statustx.setVisibility(View.GONE);
        }
        return convertView;
    }
 
    private class ViewHolder {
    	View fundCheck;
    	View fundView;
    	View fundView2;
        TextView name;
        TextView statustx;
 
        TextView contentStr;
        TextView content;
        TextView money1Str;
        TextView money1;
        TextView money2Str;
        TextView money2;
    }
	@Override
	public void onClick(View view) {
        // Only the check view, whose id is fund_view, is handled. Its tag holds the Integer
        // position set in getView.
        if (view.getId() == R.id.fund_view) {
            // Taps made before setFundBack has been called are ignored.
            if(null!=fundBack){
                fundBack.getChoise((Integer) view.getTag());
            }
        }
	}
	private FundBack fundBack;
	public void setFundBack(FundBack fundBack){
        this.fundBack=fundBack;
	}
	/**
	 * Implemented by the host to receive the position of the tapped check view. The adapter does
	 * not change isCheck itself, so the checked look only changes once the record is updated and
	 * the list is redrawn.
	 */
	public interface FundBack{
        void getChoise(int position);
    }
}
