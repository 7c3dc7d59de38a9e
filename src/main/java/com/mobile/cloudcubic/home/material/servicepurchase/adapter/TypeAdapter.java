/*
 * Lists TypeInfo entries as rows showing only each type's name. A null list gives zero rows.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.TypeInfo;

import java.util.List;

/**
 * 全部类型筛选列表：每行显示类型名称
 */
public class TypeAdapter extends BaseAdapter {
    private Context context;
    private List<TypeInfo> list;

    public TypeAdapter(Context context, List<TypeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TypeInfo at that index; the position doubles as the item id.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so the name view is looked up again on each bind.
        // The text is always overwritten, so a reused row never keeps an old name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.typeadapter_item_own, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_name);
        nameTv.setText(list.get(position).name);
        return convertView;
    }
}
