/*
 * Binds a list of TemplateNode items to single-choice rows, each showing the node name and a
 * checked or unchecked icon. getView recycles rows through a ViewHolder kept as the view tag. It
 * reads checkId again on every bind, so a caller moves the selection by updating checkId on the
 * nodes and calling notifyDataSetChanged. The subordinate arrow and its view are hidden on every
 * row, so the list shows flat.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/**
 * 选择进度模板（区域、常见问题、拟定书等单选列表）适配器：checkId 为 1 的行显示选中
 */
public class CheckProgressTemplateAdapter extends BaseAdapter {
    private Context mContext;
    private List<TemplateNode> mList;
    private LayoutInflater mInflater;

    public CheckProgressTemplateAdapter(Context mContext, List<TemplateNode> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing. getItem and getView still index the list
        // directly.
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
            convertView = mInflater.inflate(R.layout.home_design_details_progress_choisedesigntemplate_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.downLeve = (TextView) convertView.findViewById(R.id.down_leve);
            holder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TemplateNode node = mList.get(position);
        // Only checkId 1 counts as selected. Any other value, including 0, shows the unchecked
        // icon.
        if (node.checkId == 1) {
            holder.checkedIv.setImageResource(R.drawable.selected_work);
        } else {
            holder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        // Hidden on every bind, not only when the row is inflated, so a recycled row never shows
        // them.
        holder.downLeve.setVisibility(View.GONE);
        holder.freeSubordinateView.setVisibility(View.GONE);
        holder.name.setText(node.name);
        return convertView;
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public TextView downLeve;
        public View freeSubordinateView;
    }
}
