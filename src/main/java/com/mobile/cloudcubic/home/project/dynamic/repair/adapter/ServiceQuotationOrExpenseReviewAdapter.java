/*
 * Read-only preview list of repair service or expense lines, one TotalCost per row. Each row shows
 * name, unit price, count, amount and remark. The actual-amount and discount sections appear only
 * when their strings are non-empty. No listeners are attached, and views are recycled through
 * ViewHolder.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TotalCost;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/***
 * 维修 服务清单or费用清单 预览
 */
public class ServiceQuotationOrExpenseReviewAdapter extends BaseAdapter {
    private Context mContext;
    private List<TotalCost> datas;


    public ServiceQuotationOrExpenseReviewAdapter(Context context, List<TotalCost> list) {
        this.mContext = context;
        this.datas = list;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_repair_service_quotation_item,null);
            viewHolder.name = convertView.findViewById(R.id.name_tv);
            viewHolder.price = convertView.findViewById(R.id.price_tv);
            viewHolder.count = convertView.findViewById(R.id.count_tx);
            viewHolder.money = convertView.findViewById(R.id.money_tv);
            viewHolder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
            viewHolder.number = convertView.findViewById(R.id.number_tv);
            viewHolder.remark = convertView.findViewById(R.id.remark_tv);
            viewHolder.realLinear = convertView.findViewById(R.id.real_linear);
            viewHolder.discountLinear = convertView.findViewById(R.id.discount_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(datas.get(position).name);
        viewHolder.price.setText("¥"+datas.get(position).price);
        viewHolder.count.setText(datas.get(position).count);
        viewHolder.money.setText("¥"+datas.get(position).money);
        // The grey label is wrapped in a font tag and passed, together with the remark, to
        // Utils.isContentHtml as one string.
        viewHolder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + datas.get(position).remark));
        // Both branches set visibility explicitly because a recycled row keeps the state of its
        // last row; a row with realMoney "12" shows "¥12", and the next row with an empty value
        // hides the section again.
        if (TextUtils.isEmpty(datas.get(position).realMoney)) {
            viewHolder.realLinear.setVisibility(View.GONE);
        } else {
            viewHolder.realLinear.setVisibility(View.VISIBLE);
            viewHolder.VATAmount.setText("¥"+datas.get(position).realMoney);
        }
        if (TextUtils.isEmpty(datas.get(position).discountMoney)) {
            viewHolder.discountLinear.setVisibility(View.GONE);
        } else {
            viewHolder.discountLinear.setVisibility(View.VISIBLE);
            // The discount amount goes into the view named number, inside discountLinear.
            viewHolder.number.setText("¥"+datas.get(position).discountMoney);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name,price,count,money,VATAmount,number,remark;
        LinearLayout realLinear,discountLinear;
    }
}
