/*
 * Shows a list of rows, each with a name and a grid of screening items, and opens a customer list
 * screen when a grid item is tapped. getView binds each row's entity to a fresh grid adapter and
 * stores the row position as the grid's tag. The adapter itself is the click listener for every
 * grid, and onItemClick reads that tag to find the owning row before looking up the tapped item.
 */
package com.mobile.cloudcubic.im.notice_module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.im.notice_module.NoticeCustomerListActivity;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.List;

public class DynamicStatisticsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private List<AllCustomerEntity> mList;
    private LayoutInflater mInflater;

    public DynamicStatisticsAdapter(Context context, List<AllCustomerEntity> list) {
        this.mContext = context;
        this.mList = list;

        try {
            mInflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_notice_module_dynamicstatistics_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.screen_name_tx);
            holder.grid = (GridViewScroll) convertView.findViewById(R.id.screen_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllCustomerEntity entity = mList.get(position);
        holder.name.setText(entity.name);
        // The column count comes straight from the entity, so a row with number 3 lays its items
        // out three per line.
        holder.grid.setNumColumns(entity.number);
        // A new item adapter is built on every bind, including recycled views, so the grid always
        // reflects the current entity's list.
        holder.grid.setAdapter(new DynamicStatisticsItemAdapter(mContext, entity.mScreenList));
        // Recycled grids get their tag overwritten here, so the click handler always sees the row
        // currently shown.
        holder.grid.setTag(position);
        holder.grid.setOnItemClickListener(this);
        return convertView;
    }


    /**
     * view组件
     */
    class ViewHolder {
        public TextView name;
        public GridViewScroll grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // The tag is the row position set in getView.
        int tag = (int) parent.getTag();
        mList.get(tag).mScreenList.size();

        AllCustomerEntity allCustomerEntity = mList.get((int) parent.getTag());
        ChangeScreen changeScreen = allCustomerEntity.mScreenList.get(position);
        // Items missing a company code or ids are ignored, so tapping them does nothing.
        if (TextUtils.isEmpty(changeScreen.companyCode)) {
            return;
        }
        if (TextUtils.isEmpty(changeScreen.ids)) {
            return;
        }
        Intent intent = new Intent(mContext, NoticeCustomerListActivity.class);
        intent.putExtra("ids", changeScreen.ids);
        intent.putExtra("title", changeScreen.nameTx);
        intent.putExtra("companyCode", changeScreen.companyCode);
        mContext.startActivity(intent);
    }
}
