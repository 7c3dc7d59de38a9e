/*
 * Binds SiteInspection rows showing a name, reward and fine values, and a line about the last
 * reward or penalty. getView reuses rows through a ViewHolder tag. It picks one of two display
 * styles from ProjectDisUtils.getAppPackType(), and the same style applies to every row.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.SiteInspection;
import com.mobile.cloudcubic.utils.ProjectDisUtils;

import java.util.List;

/**现场巡查*/
public class SiteInspectionAdapter extends BaseAdapter {
    private Context context;
    private List<SiteInspection> datas;
    private LayoutInflater mInflater;

    public SiteInspectionAdapter(Context context, List<SiteInspection> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_siteinspection_fragment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.inspection_name_tx = (TextView) convertView.findViewById(R.id.inspection_name_tx);
            viewHolder.inspection_prize_money = (TextView) convertView.findViewById(R.id.inspection_prize_money);
            viewHolder.inspection_reduce_money_tx = (TextView) convertView.findViewById(R.id.inspection_reduce_money_tx);
            viewHolder.inspection_reduce_money = (TextView) convertView.findViewById(R.id.inspection_reduce_money);
            viewHolder.inspection_prize_tx = (TextView) convertView.findViewById(R.id.inspection_prize_tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name comes from the entry's str field.
        viewHolder.inspection_name_tx.setText(datas.get(position).str);

        // With pack type 13 the last-reward line is hidden, the fine label gets its own penalty
        // text, and both values are shown with 次 appended, so a reward of "2" shows as "2次".
        // Otherwise the values are set unchanged and the last-reward line is shown.
        if(ProjectDisUtils.getAppPackType()==13){
            viewHolder.inspection_prize_tx.setVisibility(View.GONE);
            viewHolder.inspection_reduce_money_tx.setText("惩罚：");
            viewHolder.inspection_prize_money.setText(datas.get(position).reward+"次");
            viewHolder.inspection_reduce_money.setText(datas.get(position).fine+"次");
        }else {
            viewHolder.inspection_prize_money.setText(datas.get(position).reward);
            viewHolder.inspection_reduce_money.setText(datas.get(position).fine);
            viewHolder.inspection_prize_tx.setVisibility(View.VISIBLE);
        }
        // This is set in both branches, so the text is already current whenever a later bind shows
        // the view again. The value of last goes after the ￥ sign unchanged.
        viewHolder.inspection_prize_tx.setText("最后一次赏罚：￥" + datas.get(position).last);
        return convertView;
    }

    class ViewHolder {
        TextView inspection_name_tx;
        TextView inspection_prize_money;
        TextView inspection_reduce_money_tx;
        TextView inspection_reduce_money;
        TextView inspection_prize_tx;
    }

}
