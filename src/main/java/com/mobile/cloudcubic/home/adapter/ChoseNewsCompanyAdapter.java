/*
 * Lists top-level companies (GroupEdition). Each row shows a name, a role or department subtitle
 * and a chosen badge. When a company has child companies, the row also shows an expand icon and a
 * nested ListViewScroll filled by ChoiseNewsCompanyTreeAdapter. The ischeck flag on each
 * GroupEdition is the shared state: onClick flips it and notifyDataSetChanged rebuilds the rows,
 * where true hides the nested tree and false shows it. Tapping a company label or a tree node
 * reports an id, name and companyCode through ChoiseCompanyListener. That listener is only called
 * when set through setChoiseCompanyListener.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.List;

public class ChoseNewsCompanyAdapter extends BaseAdapter implements View.OnClickListener {
    private int resourceId;
    private LayoutInflater inflater;
    private Context mContext;
    private List<GroupEdition> modulars;
    private ChoiseCompanyListener listener;
    /**
     * isChose is set only by the second constructor and is otherwise 0. A value of 1 tightens the
     * icon and subtitle spacing on rows that have no child companies.
     */
    private int isChose;

    public ChoseNewsCompanyAdapter(Context context, int resource, List<GroupEdition> modular) {
        resourceId = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        modulars = modular;
        mContext = context;
    }

    public ChoseNewsCompanyAdapter(Context context, int resource, List<GroupEdition> modular, int isChose) {
        resourceId = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        modulars = modular;
        this.isChose = isChose;
        mContext = context;
    }

    @Override
    public int getCount() {
        return modulars.size();
    }

    /**
     * Returns the position index itself, not the GroupEdition; company data is read from modulars
     * directly.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // A fresh row is inflated on every call and convertView is ignored. So each bind starts
        // from the XML defaults, and every expanded row gets a new nested adapter.
        View view = inflater.inflate(resourceId, null);
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view
                .findViewById(R.id.id_treenode_icon);
        holder.label = (TextView) view
                .findViewById(R.id.id_treenode_label);
        holder.mTree = (ListViewScroll) view.findViewById(R.id.framework_view);
        holder.status = (TextView) view
                .findViewById(R.id.company_chose_status);
        holder.positiontx = (TextView) view
                .findViewById(R.id.position_tx);
        holder.treenodeRela = (RelativeLayout) view
                .findViewById(R.id.framework_linear);
        view.setTag(holder);
        GroupEdition modular = modulars.get(arg0);
        holder.label.setText(modular.company);
        // The label and icon both carry the row position in their tags. onClick tells the two
        // apart by view id.
        holder.label.setTag(arg0);
        holder.label.setOnClickListener(this);
        // Unlike the tree adapter, the empty-role branch also resets the subtitle to a 25dp left
        // margin. The leafless branch below may override that margin later.
        if (TextUtils.isEmpty(modular.roleName)) {
            holder.positiontx.setVisibility(View.GONE);
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.treenodeRela);
            DynamicView.dynamicMarginLinear(Utils.dip2px(mContext, 25), 0, 0, 0, holder.positiontx);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 48), holder.treenodeRela);
        } else {
            holder.positiontx.setVisibility(View.VISIBLE);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, holder.treenodeRela);
            DynamicView.dynamicMarginLinear(Utils.dip2px(mContext, 25), 0, 0, Utils.dip2px(mContext, 10), holder.positiontx);
            DynamicView.dynamicMarginLinear(0, Utils.dip2px(mContext, 10), 0, 0, holder.treenodeRela);
        }

        if (TextUtils.isEmpty(modular.departmentaName)) {
            holder.positiontx.setText(modular.roleName);
        }else{
            holder.positiontx.setText(modular.departmentaName + "  " + modular.roleName);
        }

        if(modular.isChonse == 1){
            holder.status.setVisibility(View.VISIBLE);
        }else{
            holder.status.setVisibility(View.GONE);
        }
        try{
            holder.status.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);
            // mutate() gives this badge its own drawable state, so setColor does not recolour
            // other views loaded from the same resource.
            GradientDrawable rectangleShap = (GradientDrawable) holder.status.getBackground().mutate();
            rectangleShap.setColor(Color.parseColor("#251F79FF"));
        }catch (Exception e){

        }

        // A company with no children gets an invisible icon and no click listener, so it cannot be
        // toggled. When isChose is 1, the icon shrinks to 10x10dp and the subtitle's left margin
        // becomes 10dp, replacing the 25dp set above; this must run after that code to take
        // effect.
        if (modular.chilCompanyList.size() == 0) {
            holder.icon.setVisibility(View.INVISIBLE);
            if (isChose == 1){
                //设置图标间距
                DynamicView.dynamicSizeRela(Utils.dp2px(mContext,10),Utils.dp2px(mContext,10),holder.icon);
                DynamicView.dynamicMarginLinear(Utils.dip2px(mContext,10), 0, 0, Utils.dip2px(mContext,10),holder.positiontx);
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setTag(arg0);
            holder.icon.setOnClickListener(this);
            // ischeck true means collapsed. So a company whose flag starts false is shown expanded
            // with its tree built.
            if (modular.ischeck) {
                holder.mTree.setVisibility(View.GONE);
                holder.icon.setImageResource(R.mipmap.bth_put_away_nor);
            } else {
                holder.mTree.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.bth_expand_nor);
                TreeListViewAdapter adapter = null;
                try {
                    // The nested tree opens with an expand level of 10. If the constructor throws,
                    // adapter stays null and setAdapter(null) leaves the nested list with no rows.
                    adapter = new ChoiseNewsCompanyTreeAdapter<>(holder.mTree, mContext, modular.chilCompanyList, 10);
                    adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            // A tree-node tap reports the node id, the member name and
                            // companyCode, the same shape as a company label tap.
                            if (listener != null) {
                                MemberInfo info = node.getName();
                                listener.onChoise(node.getId(), info.name, info.companyCode);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.mTree.setAdapter(adapter);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int postion = (int) v.getTag();
        GroupEdition info = modulars.get(postion);
        switch (v.getId()) {
            case R.id.id_treenode_icon:
                // Flips the collapse flag. The set call writes the same object back, and
                // notifyDataSetChanged rebuilds every row from the new flags.
                if (info.ischeck) {
                    info.ischeck = false;
                } else {
                    info.ischeck =true;
                }
                modulars.set(postion, info);
                notifyDataSetChanged();
                break;
            case R.id.id_treenode_label:
                if (listener != null) {
                    // Reports the company's own id, name and companyCode.
                    listener.onChoise(info.id, info.company,info.companyCode);
                }
                break;
        }
    }

    class ViewHolder implements Serializable {
        public ImageView icon;
        public TextView label;
        public ListViewScroll mTree;
        public TextView status;
        public TextView positiontx;
        public RelativeLayout treenodeRela;
    }

    public void setChoiseCompanyListener(ChoiseCompanyListener listener) {
        this.listener = listener;
    }

    /**
     * pcid is a company id for label taps or a tree node id for node taps.
     */
    public interface ChoiseCompanyListener {
        void onChoise(int pcid, String pcname,String companyCode);
    }
}
