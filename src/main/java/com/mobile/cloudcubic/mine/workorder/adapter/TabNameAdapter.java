/*
 * Feeds a ListView with TabInfo items, one row per item showing its name. A null list gives an
 * empty list, and each recycled row keeps its TextView in the view tag.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.bean.TabInfo;

import java.util.List;

/**
 * 工单筛选下拉里的选项列表：每行一个选项名
 */
public class TabNameAdapter extends BaseAdapter {
    private Context mContext;
    private List<TabInfo> mList;
    private LayoutInflater mInflater;

    public TabNameAdapter(Context context, List<TabInfo> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params in the item XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.tabnameadapter_item_own, null);
            name = (TextView) convertView.findViewById(R.id.name_tx);
            // The TextView itself is stored as the tag, so a recycled row needs no findViewById
            // call.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(mList.get(position).name);
        return convertView;
    }
}
