/*
 * Lists all available filter conditions as blocks, each named from an EnhanceTab. On every bind
 * the delete button is hidden, and the add button and text colour follow the item's state. So a
 * caller marks a condition as chosen by changing state and calling notifyDataSetChanged. Rows are
 * recycled through a ViewHolder stored as the tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;

import java.util.List;

//全部条件块：未选中的显示添加按钮，已选中（state 1）的置灰
public class SummaryScreenAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnhanceTab> mList;
    private LayoutInflater mInflater;

    public SummaryScreenAdapter(Context context, List<EnhanceTab> datas) {
        this.mContext = context;
        this.mList = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            convertView = mInflater.inflate(R.layout.home_project_summary_screen_item, null);
            holder = new ViewHolder();
            holder.sty_btn = (TextView) convertView.findViewById(R.id.btn_btn);
            holder.add = convertView.findViewById(R.id.add_btn);
            holder.delete = convertView.findViewById(R.id.delete_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every row; this list only offers adding.
        holder.delete.setVisibility(View.GONE);
        // Only state 1 counts as chosen. Any other value shows the add button and the dark text
        // colour.
        if (mList.get(position).state == 1) {
            // INVISIBLE rather than GONE keeps the button's space, so chosen and unchosen blocks
            // keep the same size.
            holder.add.setVisibility(View.INVISIBLE);
            holder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        }
        holder.sty_btn.setText(mList.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView sty_btn;
        View add;
        View delete;
    }
}
