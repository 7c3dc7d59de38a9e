/*
 * Binds a list of Material.OwnerRegionList stages to a ListView, one row per stage. Each row shows
 * the stage's name, material count, total amount and delivered count, plus a status badge. Every
 * count and amount line is a label string taken from the entity itself, joined to its value. The
 * status field picks the badge's text, text color and background for the values 0, 1 and 2.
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
 * Describe:业主端-业主端全选-阶段选择
 */

public class StageSelectionAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Material.OwnerRegionList> mList;
    public StageSelectionAdapter(Context mContext, List<Material.OwnerRegionList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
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
            // Inflated only when there is no view to recycle; the child views are cached in a
            // ViewHolder on the tag for later binds.
            convertView = mInflater.inflate(R.layout.home_material_owner_stageselection_item, null);
            viewHolder = new ViewHolder();
            viewHolder.proprietorTitle = (TextView) convertView.findViewById(R.id.proprietor_title);
            viewHolder.materialNum = (TextView) convertView.findViewById(R.id.proprietor_material_num);
            viewHolder.money = (TextView) convertView.findViewById(R.id.proprietor_material_money);
            viewHolder.havedelivery = (TextView) convertView.findViewById(R.id.proprietor_material_havedelivery);
            viewHolder.status = (TextView) convertView.findViewById(R.id.proprietor_material_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StageSelectionAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.proprietorTitle.setText(mList.get(position).name);
        // Label and value are joined directly: a label "Qty: " with materialNum 3 shows "Qty: 3".
        // Java string concatenation turns a null label into the text "null".
        viewHolder.materialNum.setText(mList.get(position).materialconfirmcountStr + mList.get(position).materialNum);
        viewHolder.money.setText(mList.get(position).materialconfirmMoneyStr + mList.get(position).totalAmount);
        viewHolder.havedelivery.setText(mList.get(position).materialcountStr + mList.get(position).sendNum);

        // 0 gives the gray badge, 1 the red badge and 2 the blue badge. Any other status leaves
        // the badge as the recycled view or the layout default had it.
        if (mList.get(position).status == 0){
            viewHolder.status.setText(" 未提交 ");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.wuse41));
            viewHolder.status.setBackgroundResource(R.drawable.munifamegray_linght);
        }else if(mList.get(position).status == 1){
            viewHolder.status.setText(" 已提交 ");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.status.setBackgroundResource(R.drawable.munifamered);
        }else if(mList.get(position).status == 2){
            viewHolder.status.setText(" 已审核 ");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.status.setBackgroundResource(R.drawable.munifameblue);
        }

        return convertView;
    }
    class ViewHolder {
        public TextView proprietorTitle;//值空间名称
        public TextView materialNum;//材料数量
        public TextView money;//金额
        public TextView status;//支付状态
        public TextView havedelivery;//派送状态
    }
}
