/*
 * Binds a list of Material.OwnerRegionList regions to a ListView. Each row shows the region's
 * name, its material count and its delivered count, plus a selection icon. The icon appears only
 * when isGenerateSubscription is 1. Tapping the icon flips that row's isSelect between 0 and 1 and
 * redraws the list. The adapter keeps the caller's list rather than a copy of its own, so the
 * toggled isSelect values can be read back from that same list.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import java.util.List;

/**
 * Describe:业主选材区域列表，可切换选中状态
 */

public class ProprietorSelectionMaterialAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Material.OwnerRegionList> mList;
    public ProprietorSelectionMaterialAdapter(Context mContext, List<Material.OwnerRegionList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing here.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A row is inflated only when there is no view to recycle; its child views are cached
            // in a ViewHolder on the tag so later binds skip the lookups.
            convertView = mInflater.inflate(R.layout.home_material_proprietor_selection_material_item, null);
            viewHolder = new ViewHolder();
            viewHolder.arrowIcon=convertView.findViewById(R.id.id_arrows_icon);
            viewHolder.proprietorTitle = (TextView) convertView.findViewById(R.id.proprietor_title);
            viewHolder.materialNum = (TextView) convertView.findViewById(R.id.proprietor_material_num);
            viewHolder.havedelivery = (TextView) convertView.findViewById(R.id.proprietor_material_havedelivery);
            viewHolder.status = (TextView) convertView.findViewById(R.id.proprietor_material_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProprietorSelectionMaterialAdapter.ViewHolder) convertView.getTag();
        }
        // isGenerateSubscription values other than 0 or 1 change nothing, so the icon keeps
        // whatever visibility the recycled view last had.
        if (mList.get(position).isGenerateSubscription == 0){
                viewHolder.arrowIcon.setVisibility(View.GONE);
        }else if (mList.get(position).isGenerateSubscription== 1) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            // isSelect 1 draws the selected drawable; any other value draws the unchecked one.
            if (mList.get(position).isSelect == 1) {
                viewHolder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            } else {
                viewHolder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            }
        }
        // The icon carries its row position so the shared onClick knows which row to toggle. It is
        // reset on every bind because recycled views move between positions.
        viewHolder.arrowIcon.setTag(position);
        viewHolder.arrowIcon.setOnClickListener(ProprietorSelectionMaterialAdapter.this);

        viewHolder.proprietorTitle.setText(mList.get(position).name);
        viewHolder.materialNum.setText("材料数量：" + mList.get(position).materialNum);
        viewHolder.havedelivery.setText("已经派送：" + mList.get(position).sendNum);
        return convertView;
    }
    class ViewHolder {
        private View arrowIcon;
        public TextView proprietorTitle;//值空间名称
        public TextView materialNum;//材料数量
        public TextView status;//支付状态
        public TextView havedelivery;//派送状态
    }

    @Override
    public void onClick(View v) {
        // The tag is always an Integer position set in getView before the listener, so this
        // unboxing cast holds.
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.id_arrows_icon:
                Material.OwnerRegionList regionList = mList.get(index);
                // Any isSelect other than 0 becomes 0: 0 turns into 1, and 1 turns into 0.
                if(regionList.isSelect == 0){
                    regionList.isSelect = 1;
                    // The same object is stored back at its index. notifyDataSetChanged then
                    // rebinds the rows so the icon shows the new state.
                    mList.set(index, regionList);
                    notifyDataSetChanged();
                }else{
                    regionList.isSelect = 0;
                    mList.set(index, regionList);
                    notifyDataSetChanged();
                }

                break;
        }
    }
}
