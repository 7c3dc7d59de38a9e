/*
 * Binds AcceptanceSuccessEntity items to rows with a name, an optional count and an optional
 * coloured label. Count and label are hidden when empty and shown again otherwise, so recycled
 * rows never keep another item's values. Label colours come from the entity strings through
 * parseColor, which falls back to a default when parsing fails.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;

import java.util.List;

/**
 * 验收提交成功后的提示列表：名称、验收次数/状态；有 lable 时按接口给的颜色显示状态标签
 */
public class AcceptanceSuccessAdapter extends BaseAdapter {
    private Context mContext;
    private List<AcceptanceSuccessEntity> mList;
    private LayoutInflater mInflater;

    public AcceptanceSuccessAdapter(Context context, List<AcceptanceSuccessEntity> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.acceptancesuccessadapter_item_own, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
            holder.count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            holder.lable = (TextView) convertView.findViewById(R.id.acceptance_lable_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AcceptanceSuccessEntity entity = mList.get(position);
        holder.name.setText(entity.name);
        if (TextUtils.isEmpty(entity.count)) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(entity.count);
        }
        if (TextUtils.isEmpty(entity.lable)) {
            holder.lable.setVisibility(View.GONE);
        } else {
            holder.lable.setVisibility(View.VISIBLE);
            holder.lable.setText(entity.lable);
            // Text falls back to dark grey #212121 and the background to transparent. A value such
            // as "#FF0000" or "red" is used as given.
            holder.lable.setTextColor(parseColor(entity.textColor, Color.parseColor("#212121")));
            holder.lable.setBackgroundColor(parseColor(entity.backColor, Color.TRANSPARENT));
        }
        return convertView;
    }

    /**
     * Catching Exception covers null, empty and malformed strings alike, so a bad colour value
     * only swaps in the default.
     */
    private int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    class ViewHolder {
        TextView name, count, lable;
    }
}
