/*
 * Shows each visible node of a company/member tree as a row in a ListView, on top of
 * TreeListViewAdapter, which supplies mInflater, mContext and expandOrCollapse. getConvertView
 * puts a node's MemberInfo into a recycled row: name, role and department subtitle, and a chosen
 * badge. It also makes the node icon a toggle. onClick reads the row position stored on the icon
 * and asks the base adapter to expand or collapse that node.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class ChoiseNewsCompanyTreeAdapter <T> extends TreeListViewAdapter<T> implements View.OnClickListener {


    /**
     * defaultExpandLevel goes to the base tree adapter unchanged. The checked reflection
     * exceptions come from the superclass constructor, so callers must wrap construction in
     * try/catch.
     */
    public ChoiseNewsCompanyTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when none is recycled. The holder is cached in the view tag so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_chosenewscompany_tree_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.status = (TextView) convertView
                    .findViewById(R.id.company_chose_status);
            viewHolder.positiontx = (TextView) convertView
                    .findViewById(R.id.position_tx);
            viewHolder.treenodeRela = (RelativeLayout) convertView
                    .findViewById(R.id.treenode_rela);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon value of -1 means the node has no icon. INVISIBLE keeps its space, so the label
        // keeps the same indent as rows that do have an icon.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        MemberInfo memberInfo = node.getName();
        viewHolder.label.setText(memberInfo.name);
        // The position is stored again on every bind because rows are recycled; onClick reads it
        // back to pick the node.
        viewHolder.icon.setTag(position);
        viewHolder.icon.setOnClickListener(this);
        // Both branches set size and margins again, because a recycled row may still carry the
        // other branch's layout. With no role the row is a fixed 48dp with no margins. With a role
        // the row wraps its content with a 10dp top margin, and the subtitle is indented 25dp with
        // a 10dp bottom margin.
        if(TextUtils.isEmpty(memberInfo.roleName)){
            viewHolder.positiontx.setVisibility(View.GONE);
            DynamicView.dynamicMarginLinear(0,  0, 0, 0,viewHolder.treenodeRela);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px(mContext,48),viewHolder.treenodeRela);
        }else{
            viewHolder.positiontx.setVisibility(View.VISIBLE);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,viewHolder.treenodeRela);
            DynamicView.dynamicMarginLinear(Utils.dip2px(mContext,25),  0, 0,  Utils.dip2px(mContext,10),viewHolder.positiontx);
            DynamicView.dynamicMarginLinear(0, Utils.dip2px(mContext,10), 0, 0,viewHolder.treenodeRela);
        }

        // For example, department "Sales" and role "Manager" give "Sales  Manager", with two
        // spaces between them.
        if (TextUtils.isEmpty(memberInfo.departmentaName)) {
            viewHolder.positiontx.setText(memberInfo.roleName);
        }else{
            viewHolder.positiontx.setText(memberInfo.departmentaName + "  " + memberInfo.roleName);
        }

        // Only an isChonse value of 1 shows the chosen badge; any other value hides it.
        if (memberInfo.isChonse == 1) {
            viewHolder.status.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status.setVisibility(View.GONE);
        }
        // The badge background is loaded again and tinted with an ARGB colour whose first pair is
        // alpha. Any exception, such as the background not being a GradientDrawable, is swallowed
        // and the row is still returned.
        try {
            viewHolder.status.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);
            GradientDrawable rectangleShap = (GradientDrawable) viewHolder.status.getBackground();
            rectangleShap.setColor(Color.parseColor("#251F79FF"));
        } catch (Exception e) {

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in getConvertView, unboxed here.
        int postion = (int) v.getTag();
        expandOrCollapse(postion);
    }


    public class ViewHolder {
        public ImageView icon;
        public TextView label;
        public TextView status;
        public TextView positiontx;
        public RelativeLayout treenodeRela;
    }
}
