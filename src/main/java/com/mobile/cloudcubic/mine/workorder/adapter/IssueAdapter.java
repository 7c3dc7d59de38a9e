/*
 * Supplies a ListView with one row per ChildOrderInfo, showing only its name. The list is held by
 * reference, so the owner adds items and calls notifyDataSetChanged instead of passing a new list.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.bean.ChildOrderInfo;

import java.util.List;

/**
 * 功能描述：类似问题适配器
 */

public class IssueAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ChildOrderInfo> questionInfList;

    public IssueAdapter(Context context, List<ChildOrderInfo> questionInfList) {
        this.context = context;
        this.questionInfList = questionInfList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return questionInfList == null ? 0 : questionInfList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so click handlers must index
        // the owner's list by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionHolder holder = null;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.mine_similar_issue_item, null);
            holder = new QuestionHolder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.moreIv = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (QuestionHolder) convertView.getTag();
        }

        // Only the text is reset on each bind, which is enough because the name is the only
        // per-item content.
        holder.contentTv.setText(questionInfList.get(position).name);
        return convertView;
    }

    private class QuestionHolder {
        TextView contentTv;
        ImageView moreIv;
    }
}
