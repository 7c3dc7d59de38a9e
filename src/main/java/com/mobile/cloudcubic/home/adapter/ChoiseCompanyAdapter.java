/*
 * Lists companies to choose from. Each row shows the company name, and companies with children
 * also get an arrow that expands a nested tree of them. getView builds a fresh row every time,
 * plus a new ChoiseCompanyTreeAdapter over chilCompanyList whenever the row is expanded. Tapping
 * the arrow flips the row's ischeck flag and redraws. Tapping the name or a tree node sends an id,
 * name and company code to the optional ChoiseCompanyListener. The GroupEdition list is shared
 * with the caller and mutated in place.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.List;

public class ChoiseCompanyAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;

    /**
     * Layout inflated for each row; it must contain the id_treenode_icon, id_treenode_label and
     * framework_view ids that getView looks up.
     */
    private int resourceId;

    private Context mContext;
    private List<GroupEdition> modulars;

    public ChoiseCompanyAdapter(Context context, int resourceId, List<GroupEdition> modulars) {
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.modulars = modulars;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return modulars.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GroupEdition at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row and does not use convertView, so each redraw rebuilds the
        // nested tree from the current ischeck state.
        View view = inflater.inflate(resourceId, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) view.findViewById(R.id.id_treenode_icon);
        viewHolder.label = (TextView) view.findViewById(R.id.id_treenode_label);
        viewHolder.mTree = (ListViewScroll) view.findViewById(R.id.framework_view);
        view.setTag(viewHolder);
        final GroupEdition modular = modulars.get(position);
        // The name turns blue only when both the id matches choseChilCompanyID and companyCode
        // equals choseChildCompanyCode. companyCode must be non-null for this call.
        if (modular.id == modular.choseChilCompanyID && modular.companyCode.equals(modular.choseChildCompanyCode)) {
            viewHolder.label.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_blue_color_1f79ff));
        } else {
            viewHolder.label.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
        }
        viewHolder.label.setText(modular.company);
        viewHolder.label.setTag(position);
        viewHolder.label.setOnClickListener(this);

        // With no children, the arrow is INVISIBLE, so it still keeps its space, and it gets no
        // tag or listener, so it cannot be tapped.
        if (modular.chilCompanyList.size() == 0) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setTag(position);
            viewHolder.icon.setOnClickListener(this);

            // ischeck true means collapsed, with the tree GONE and a down arrow. False shows the
            // tree with an up arrow.
            if (modular.ischeck) {
                viewHolder.mTree.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.icon_screen_extend_gray_down);
            } else {
                viewHolder.mTree.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(R.mipmap.icon_screen_extend_gray_up);
                TreeListViewAdapter mTreeAdapter = null;
                try {
                    // A tree node tap reports the node's id together with the name and companyCode
                    // of the object returned by getName().
                    mTreeAdapter = new ChoiseCompanyTreeAdapter<>(
                            viewHolder.mTree, mContext, modular.chilCompanyList, 10);
                    mTreeAdapter
                            .setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                @Override
                                public void onClick(Node node, int position) {
                                    if (listener != null) {
                                        listener.onChoise(node.getId(), node.getName().name, node.getName().companyCode);
                                    }
                                }
                            });
                } catch (Exception e) {
                    // If building the tree adapter throws, the trace is printed and the nested
                    // list gets whatever mTreeAdapter holds, which is null.
                    e.printStackTrace();
                }
                viewHolder.mTree.setAdapter(mTreeAdapter);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry their row position as the tag. The arrow has a tag only when
        // its company has children, which are the only rows where it is clickable.
        int position = (int) v.getTag();
        final GroupEdition modular = modulars.get(position);
        switch (v.getId()) {
            case R.id.id_treenode_icon:
                // Flips between collapsed and expanded. notifyDataSetChanged then rebuilds the
                // rows so the nested tree appears or disappears.
                if (modular.ischeck) {
                    modular.ischeck = false;
                } else {
                    modular.ischeck = true;
                }
                modulars.set(position, modular);
                notifyDataSetChanged();
                break;
            case R.id.id_treenode_label:
                // A tapped name reports the row's own company rather than one of its children.
                if (listener != null) {
                    listener.onChoise(modular.id, modular.company, modular.companyCode);
                }
                break;
        }
    }

    /**
     * Groups a row's views while getView fills them in.
     */
    class ViewHolder implements Serializable {
        public ImageView icon;
        public TextView label;
        public ListViewScroll mTree;
    }

    /**
     * Optional receiver for choices; with none set, taps on names and tree nodes do nothing.
     */
    private ChoiseCompanyListener listener;

    public void setChoiseCompanyListener(ChoiseCompanyListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the id, display name and company code of the chosen company or child company.
     */
    public interface ChoiseCompanyListener {
        void onChoise(int id, String company, String companyCode);
    }
}
