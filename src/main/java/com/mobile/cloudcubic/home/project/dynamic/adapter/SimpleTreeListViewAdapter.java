/*
 * Draws one row per node of a tree of project participants. TreeListViewAdapter calls
 * getConvertView for each visible node. The row shows the node's expand icon, and the name, post,
 * child count and avatar taken from the node's PersonBean content. The constructor passes its
 * arguments on unchanged and declares the reflection exceptions that construction can throw.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.PersonBean;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.tree.Node;
import com.mobile.cloudcubic.utils.tree.TreeListViewAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/***
 * 项目参与人员 组织架构 适配器
 *
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {


    public SimpleTreeListViewAdapter(ListView mTree, Context context,
                                     List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }


    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params, and the adapter still returns it itself.
            convertView = mInflater.inflate(
                    R.layout.home_project_dynamic_project_multistage_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_project_people);
            viewHolder.postTv = (TextView) convertView.findViewById(R.id.post_project_people);
            viewHolder.numberTv = (TextView) convertView.findViewById(R.id.number_project_people);
            viewHolder.mHeadIv = (CircleImageView) convertView.findViewById(R.id.head_icon);
            viewHolder.expandIcon = convertView.findViewById(R.id.expand_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An icon of -1 means no expand control. INVISIBLE rather than GONE keeps its space, so
        // names stay aligned with rows that have one.
        if (node.getIcon() == -1) {
            viewHolder.expandIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.expandIcon.setVisibility(View.VISIBLE);
            // Set on every bind, so a recycled row takes the current node's expanded or collapsed
            // icon.
            viewHolder.expandIcon.setBackgroundResource(node.getIcon());
        }


        // The cast requires every node's content to be a PersonBean; any other type throws
        // ClassCastException here.
        PersonBean personBean = (PersonBean) node.getContent();
        viewHolder.nameTv.setText(personBean.realName);
        // Joining with "" turns the count into a String, so setText receives text.
        viewHolder.numberTv.setText("" + personBean.chilCount);
        viewHolder.postTv.setText(personBean.shenfen);
        // The stored avatar path is appended to Utils.host to form the image URL, with
        // userhead_portrait passed as the default drawable.
        ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.host + personBean.avatar, viewHolder.mHeadIv, R.drawable.userhead_portrait);

        return convertView;
    }

    class ViewHolder {
        private View expandIcon;
        private TextView nameTv;
        private TextView postTv;
        private TextView numberTv;
        private CircleImageView mHeadIv;
    }
}
