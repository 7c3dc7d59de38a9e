/*
 * A tree adapter with the same row layout as SimpleTreeAdapter but different click routing. The
 * row body no longer handles clicks, so a tap on the row reaches the ListView item listener set up
 * in TreeListViewAdapter. Only the icon is given its own click handler.
 */
package com.mobile.cloudcubic.free.framework;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.cloudcubic.free.framework.tree.bean.Node;

import java.util.List;

/**
 * 选择上级用的组织架构树：行显示同 SimpleTreeAdapter，点击行即选中（由 OnTreeNodeClickListener 回调），
 * 只有展开图标负责展开/收起
 */
public class CheckSimpleTreeAdapter<T> extends SimpleTreeAdapter<T> {

    public CheckSimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
                                  int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        convertView = super.getConvertView(node, position, convertView, parent);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // 行点击交给 ListView 的 OnItemClickListener（选中），图标点击展开/收起
        viewHolder.editRela.setOnClickListener(null);
        // setOnClickListener(null) alone leaves the view clickable, and a clickable view consumes
        // the touch. Clearing clickable lets the tap fall through to the list row.
        viewHolder.editRela.setClickable(false);
        // The handler is this adapter, so it reads the visible position from the icon's tag. The
        // tag is refreshed on every bind so recycled rows point at their current node.
        viewHolder.icon.setTag(position);
        viewHolder.icon.setOnClickListener(this);
        return convertView;
    }
}
