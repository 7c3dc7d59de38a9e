/*
 * Shows the names of a list of TemplateNode entries in the progress-node item layout. It hides the
 * selection icon, the down_leve text and the tuner_wuse view, so each row shows only a name.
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
 * Functions: 当前节点以及子
 **/
public class CheckProgressNodeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TemplateNode> mList;

    public CheckProgressNodeAdapter(Context mContext, List<TemplateNode> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers needing a node must read it from the list
        // they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the item layout's root are
            // ignored and the list applies its own.
            convertView = mInflater.inflate(R.layout.home_project_node_template_getprogressnode_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.downLeve = (TextView) convertView.findViewById(R.id.down_leve);
            holder.tunerWuse = convertView.findViewById(R.id.tuner_wuse);
            holder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //隐藏多选按钮
        holder.checkedIv.setVisibility(View.GONE);
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        holder.downLeve.setVisibility(View.GONE);
        holder.tunerWuse.setVisibility(View.GONE);
        holder.name.setText(mList.get(position).name);
        return convertView;
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public TextView downLeve;
        public View tunerWuse;
        public View freeSubordinateView;
    }
}
