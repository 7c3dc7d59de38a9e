/*
 * Binds approval types to grid cells. Each cell shows an icon loaded through ImagerLoaderUtil and
 * a display name, and cells are recycled through a ViewHolder stored in the view tag.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 发起审批：一个分组内的审批类型宫格，每项显示图标与流程名称（点击由外层列表处理）
 */
public class InitiateApprovalItemAdapter extends BaseAdapter {
    private Context context;
    private List<InitiateApproval> list;

    public InitiateApprovalItemAdapter(Context context, List<InitiateApproval> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields no cells, so getItem and getView are not asked for items then.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the cell root's layout params are ignored and the grid
            // supplies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridbaseadapter_item_own, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InitiateApproval item = list.get(position);
        // The loader is called on every bind so a recycled cell replaces the previous icon;
        // empty_photo is passed as the default image.
        ImagerLoaderUtil.getInstance(context).displayMyImage(item.icon, holder.icon, R.drawable.empty_photo);
        // Falls back to name only when workFlowName is null; an empty workFlowName is shown as is,
        // leaving the label blank.
        holder.name.setText(item.workFlowName != null ? item.workFlowName : item.name);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
