package com.mobile.cloudcubic.home.board.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 签单/设计排行表格中一行的各列数值：每格显示一个数值，单元格布局由调用方给出
 */
public class SignCnDesignRankValueAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] values;
    private int resourceId;

    public SignCnDesignRankValueAdapter(Context context, String[] values, int resourceId) {
        this.values = values;
        this.resourceId = resourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values == null ? 0 : values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
            textView = findTextView(convertView);
            if (textView == null && convertView instanceof ViewGroup) {
                // 单元格布局中没有文字控件时补一个
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#212121"));
                textView.setTextSize(13);
                ((ViewGroup) convertView).addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        if (textView != null) {
            textView.setText(values[position]);
        }
        return convertView;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
