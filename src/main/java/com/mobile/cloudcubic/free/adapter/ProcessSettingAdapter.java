/*
 * Adapts a list of ProcessSetting records to ListView rows, each showing the process name, its
 * category and form, who it applies to, and its status. getView builds a row's views once and
 * keeps them in a ViewHolder stored as the row's tag. Every field goes through text() before it is
 * displayed.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.ProcessSetting;

import java.util.List;

/**
 * 审批流程设置列表：流程名、分类/表单、适用人员、状态（免审时标出）
 */
public class ProcessSettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProcessSetting> mList;
    private LayoutInflater mInflater;

    public ProcessSettingAdapter(Context context, List<ProcessSetting> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        // getItem and getView still need a non-null list once rows are requested.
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
        // Views are inflated and looked up only for a new row. A recycled convertView already
        // holds its ViewHolder in the tag, so those lookups are skipped.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.processsettingadapter_item_own, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.type = (TextView) convertView.findViewById(R.id.type_tx);
            holder.user = (TextView) convertView.findViewById(R.id.user_tx);
            holder.status = (TextView) convertView.findViewById(R.id.status_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProcessSetting item = mList.get(position);
        holder.name.setText(text(item.name));
        // Category and form share one line, separated by four spaces. If both are missing the line
        // still shows both labels with nothing after them.
        holder.type.setText("分类：" + text(item.fileTypeName) + "    表单：" + text(item.formName));
        holder.user.setText("适用人员：" + text(item.fileUserName));
        // The exempt marker is added only when isFree is exactly 1. For example, status text S
        // with isFree 1 shows S followed by （免审）, and any other isFree value shows S alone.
        holder.status.setText(text(item.statusStr) + (item.isFree == 1 ? "（免审）" : ""));
        return convertView;
    }

    /**
     * Turns null or empty into "". String concatenation in getView would otherwise print the word
     * null for a missing field.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    class ViewHolder {
        TextView name;
        TextView type;
        TextView user;
        TextView status;
    }
}
