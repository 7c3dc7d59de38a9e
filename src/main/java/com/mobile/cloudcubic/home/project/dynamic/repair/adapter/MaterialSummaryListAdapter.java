/*
 * Feeds a list view with one row per material order: each row shows the order's billNo and
 * createTimeText in a header, with a scrolling list below it that a MaterialSummaryAdapter fills
 * from that order's own mList. The adapter is also the click listener for every row header.
 * getView stores the row index in each header's tag, and onClick reads it back to find the order.
 * It then opens PurchaseMaterialListActivity with that order's projectId and id and a state of 0.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.MaterialEntity;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class MaterialSummaryListAdapter extends BaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Orders shown, one per row; the reference is kept as passed, so the caller's later edits to
     * this list show up after notifyDataSetChanged.
     */
    private List<MaterialEntity> mList;
    private int status;
    private int id;
    private int projectId;

    public MaterialSummaryListAdapter(Context context, List<MaterialEntity> list) {
        super();
        mContext = context;
        mList = list;
        status = status;
        id = id;
        projectId = projectId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of a NullPointerException; getView and onClick
        // still assume a non-null list once rows exist.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout_width and layout_height from
            // the XML are not resolved against this list.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_repair_material_summary_list_item, null);
            holder = new ViewHolder();
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
            holder.mPositionTx = (TextView) convertView.findViewById(R.id.checked_position_tx);
            holder.mPositionMoneyNumberTx = (TextView) convertView
                    .findViewById(R.id.position_money_number_tx);
            holder.listView = (ListViewScroll) convertView.findViewById(R.id.gencenter_list);
            // The holder rides in the view's tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden only above the first row; both branches set it because a recycled
        // view keeps whatever visibility its previous row had.
        if (position==0) {
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // The row index is rewritten on every bind because a recycled header moves to a new
        // position, and onClick depends on this tag to pick the right order.
        holder.positionLinear.setTag(position);
        holder.positionLinear.setOnClickListener(this);
        holder.mPositionTx.setText(mList.get(position).billNo);
        holder.mPositionMoneyNumberTx.setText(mList.get(position).createTimeText);
        holder.listView.setTag(position);
        // A fresh inner adapter is built on each bind, so a recycled row never keeps showing the
        // previous order's items.
        final MaterialSummaryAdapter sreachListAdapter = new MaterialSummaryAdapter(
                mContext, mList.get(position).mList);
        holder.listView.setAdapter(sreachListAdapter);
        return convertView;
    }

    class ViewHolder {
        public LinearLayout positionLinear;
        public TextView mPositionTx,mPositionMoneyNumberTx;
        public ListViewScroll listView;
        public View lineView;

    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer placed in the tag by getView; a view reaching here without that tag
        // would throw.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.position_linear:

                MaterialEntity materialEntity = mList.get(position);
                Intent intent1 = new Intent(mContext, PurchaseMaterialListActivity.class);
                intent1.putExtra("projectId", materialEntity.projectId);
                intent1.putExtra("orderId", materialEntity.id);
                intent1.putExtra("state", 0);
                mContext.startActivity(intent1);

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentPosition = (Integer) parent.getTag();
        Intent intent = new Intent(mContext, MaterialDetailsActivity.class);
    }

}
