/*
 * Lists editable cost-structure rows in a ListView. Each row has quota, money and remark fields, a
 * pickable item label, and a delete control shown only on the last row. The money field's tag
 * holds the row position and is shared by all three watchers of a row, so getView updates it
 * before setting any text. Quota and remark are written straight into the CostStructure, while
 * money changes and clicks are only forwarded to the OperationCostStructure set through
 * setOprationListener. Without a listener, money edits are not kept by the adapter.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

public class InternalControlAdapter extends BaseAdapter implements View.OnClickListener {
    private List<CostStructure> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays null until setOprationListener is called; every use checks it first.
     */
    private OperationCostStructure icallBack = null;

    public InternalControlAdapter(Context context, List<CostStructure> lists) {
        mContext = context;
        mList = lists;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder holder;
        // Watchers are attached only when a row view is first inflated; reused views keep them and
        // only receive a new position tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_internalcontrol_item, null);
            holder = new ViewHolder();
            holder.deteleRela = (LinearLayout) convertView.findViewById(R.id.delete_linear);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.deleteStr = (TextView) convertView.findViewById(R.id.delete_tx);
            holder.quota = (EditText) convertView.findViewById(R.id.rece_name_edit);
            holder.moeny = (EditText) convertView.findViewById(R.id.rece_money_edit);
            holder.remark = (EditText) convertView.findViewById(R.id.remark_edit);
            holder.name_hint_tx = (TextView) convertView.findViewById(R.id.name_hint_tx);
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            holder.moeny.setTag(position);
            convertView.setTag(holder);
            holder.moeny.addTextChangedListener(new AttTextWatcher(holder));
            holder.quota.addTextChangedListener(new ItemTextWatcher(holder, true));
            holder.remark.addTextChangedListener(new ItemTextWatcher(holder, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The new tag must be in place before the setText calls below. Those calls fire the
            // watchers, which would otherwise write into the row this view showed before.
            holder.moeny.setTag(position);
        }
        holder.name_hint_tx.setText(mList.get(position).nameStr);
        holder.recePro.setHint("请选择" + mList.get(position).nameStr);
        holder.costInfo.setText(mList.get(position).costInfo);
        holder.deteleRela.setVisibility(View.VISIBLE);

        // 删除按钮只在最后一项显示
        if(position == (mList.size() -1)){
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);
            holder.deleteStr.setVisibility(View.VISIBLE);
            holder.deleteStr.setTag(position);
            holder.deleteStr.setOnClickListener(this);
        }else {
            holder.delete.setVisibility(View.GONE);
            holder.deleteStr.setVisibility(View.GONE);
        }

        // setText fires each field's watcher, so binding alone sends input and end for the money
        // value and writes quota and remark back into the same item.
        holder.quota.setText(mList.get(position).quota);
        holder.moeny.setText(mList.get(position).money);
        holder.remark.setText(mList.get(position).remark);
        holder.recePro.setText(mList.get(position).hirePurchase);
        // The tag gives onClick the position to pass to edit.
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        public LinearLayout deteleRela;
        public View delete;
        public TextView deleteStr;
        public EditText quota;
        public EditText moeny;
        public EditText remark;
        public TextView name_hint_tx;

        public TextView recePro;
        public TextView costInfo;
    }

    public interface OperationCostStructure {
        void end(int position, String money);

        void input(int position, String money);

        void edit(int position);

        void delete(int position);
    }

    /**
     * Reports the money text three times per change: input with the text before the edit, input
     * again with the text after it, then end. For example, typing 5 after 12 gives input 12, input
     * 125, end 125.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int index = (int) holder.moeny.getTag();
                icallBack.input(index, s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int index = (int) holder.moeny.getTag();
                icallBack.input(index, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int index = (int) holder.moeny.getTag();
                icallBack.end(index, s.toString());
            }
        }
    }

    /**
     * Keeps the typed quota or remark in the row's item, found through the money field's position
     * tag, so a rebind shows what was typed.
     */
    private class ItemTextWatcher implements TextWatcher {
        ViewHolder holder;
        boolean quota;

        public ItemTextWatcher(ViewHolder holder, boolean quota) {
            this.holder = holder;
            this.quota = quota;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The item is looked up from the current tag on each change, so a rebound view updates
            // its new row.
            CostStructure item = mList.get((int) holder.moeny.getTag());
            if (quota) {
                item.quota = s.toString();
            } else {
                item.remark = s.toString();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Positions come from tags set in getView. Delete tags are set only on the last row, which
        // is the only row whose delete views are visible.
        switch (v.getId()) {
            case R.id.rece_pro_name_tx:
                if(icallBack != null){
                    icallBack.edit((int)v.getTag());
                }
                break;
            case R.id.delete_view:
            case R.id.delete_tx:
                if(icallBack != null){
                    icallBack.delete((int)v.getTag());
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setOprationListener(OperationCostStructure callBack){
        icallBack = callBack;
    }
}
