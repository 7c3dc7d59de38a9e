/*
 * Lists change summaries (ChangeList) by type: the type name, the amount with a "¥" prefix, a
 * count label and the count. Row views are reused through a holder stored in the convertView tag.
 * No click handling is set up here.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;

import java.util.List;

public class ChangeListNewAdapter extends BaseAdapter{
    private Context mContext;
    private List<ChangeList> mList;
    public ChangeListNewAdapter(Context mContext, List<ChangeList> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The item is fetched before the reuse check, because both the new-view and reused-view
        // paths bind from it.
        ChangeList changeList = mList.get(i);
        if (convertView == null){
            // Inflating from the parent's context means mContext is not needed for layout.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_project_change_projectchange_new_fragment_item,null);
            holder = new ViewHolder();
            holder.mChangeType = convertView.findViewById(R.id.change_type_tx);
            holder.mMoneyTx = convertView.findViewById(R.id.add_money_tx);
            holder.mCountHintTx = convertView.findViewById(R.id.change_count_hint_tx);
            holder.mCountTx = convertView.findViewById(R.id.change_count_tx);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mChangeType.setText(changeList.typeName);
        holder.mMoneyTx.setText("¥"+changeList.amount);
        // The label is the type name plus "数：", so a type X reads "X数：" beside its count.
        holder.mCountHintTx.setText(changeList.typeName+"数：");
        holder.mCountTx.setText(changeList.count);
        return convertView;
    }

    /**
     * Holds the four text views looked up once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder{
        TextView mChangeType;
        TextView mMoneyTx;
        TextView mCountHintTx;
        TextView mCountTx;

    }
}
