/*
 * Binds each visible tree node to a row view and expands or collapses a node when its row is
 * tapped. getConvertView reuses a cached ViewHolder, hides the icon for nodes whose icon is -1,
 * and fills the label, avatar, user name and department badge from the node's MemberInfo. Each
 * row's clickable area stores its list position in its tag, and onClick reads that position back
 * and passes it to the inherited expandOrCollapse.
 */
package com.mobile.cloudcubic.free.framework;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * Simple的适配器，实现getConvertView方法完成自己的ViewHolder
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> implements View.OnClickListener {

    /**
     * The list, data and default expand level are forwarded to TreeListViewAdapter;
     * FrameWorkActivity passes 3 levels.
     */
    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
                             int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated and its child lookups cached in the tag only when no recycled view is
        // offered; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_framework_framework_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.editRela = (RelativeLayout) convertView
                    .findViewById(R.id.framework_linear);
            viewHolder.head = (CircleImageView) convertView
                    .findViewById(R.id.id_head);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.id_name);
            viewHolder.posiStr = (TextView) convertView
                    .findViewById(R.id.id_post);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 means no icon; INVISIBLE keeps its space, so labels stay aligned with rows
        // that show one.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        MemberInfo memberInfo = node.getName();
        viewHolder.label.setText(memberInfo.name);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(memberInfo.avatars, viewHolder.head, R.drawable.userhead_portrait);
        viewHolder.name.setText(memberInfo.userName);
        // An empty department name hides the badge. Otherwise the badge background is cast to
        // GradientDrawable and given the same wuse37 colour for its fill and its 1-pixel stroke.
        if (memberInfo.departmentName.length() == 0) {
            viewHolder.posiStr.setVisibility(View.GONE);
        } else {
            viewHolder.posiStr.setVisibility(View.VISIBLE);
            viewHolder.posiStr.setText(memberInfo.departmentName);
            GradientDrawable drawable = (GradientDrawable) viewHolder.posiStr.getBackground();
            drawable.setColor(mContext.getResources().getColor(R.color.wuse37));
            drawable.setStroke(1, mContext.getResources().getColor(R.color.wuse37));
        }
        // The position is re-tagged on every bind because a recycled row can show a different node
        // than before.
        viewHolder.editRela.setTag(position);
        viewHolder.editRela.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position written during the last bind of this row.
        Integer position = (Integer) v.getTag();
        expandOrCollapse(position);
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
        public RelativeLayout editRela;
        public CircleImageView head;
        public TextView name;
        public TextView posiStr;
    }
}
