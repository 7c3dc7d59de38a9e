/*
 * Edits a list of internal management fee rows (CostStructure): cost info, name, an amount field
 * and a selectable item text. The delete and add controls appear only on the last row. Every click
 * goes through one onClick that forwards the row position from the view's tag to the
 * OperationCostStructure listener. Amount typing is reported through input and end. The listener
 * must be installed with setOprationListener; until then, clicks and edits do nothing.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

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

/**
 * 项目管理-项目变更-内部管理费管理
 */

public class ChangeInternalControlAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<CostStructure> mList;
    private Context mContext;
    /**
     * Null until setOprationListener is called; every callback path checks it first, so the
     * adapter can render without a listener.
     */
    private OperationCostStructure icallBack = null;

    public ChangeInternalControlAdapter(Context mContext, List<CostStructure> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The TextWatcher is added only when a row view is first inflated. That gives each
        // EditText exactly one watcher, which finds its current row through the EditText's tag,
        // not through a captured position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_change_adapter_changeinternalcontrol_item, null);
            holder = new ViewHolder();
            holder.deleteLinear = (LinearLayout) convertView.findViewById(R.id.delete_linear);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.delete_tx = (TextView) convertView.findViewById(R.id.delete_tx);
            holder.money = (EditText) convertView.findViewById(R.id.rece_money_edit);
            holder.nameTx = (TextView) convertView.findViewById(R.id.name_tx);
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            holder.mAddNodeLinear = (LinearLayout) convertView.findViewById(R.id.add_node_linear);
            holder.money.setTag(position);
            convertView.setTag(holder);
            // 监听金额输入
            holder.money.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // On reuse the tag must be updated, or the existing watcher would report edits against
            // the row this view showed before.
            holder.money.setTag(position);
        }
        holder.costInfo.setText(mList.get(position).costInfo);
        holder.deleteLinear.setVisibility(View.VISIBLE);
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.delete_tx.setTag(position);
        holder.delete_tx.setOnClickListener(this);
        // Deleting is offered only on the last row, so rows can only be removed from the end.
        if (position == mList.size() - 1) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete_tx.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.delete_tx.setVisibility(View.GONE);
        }
        // setText fires the attached watcher, so during binding the listener receives input and
        // end calls carrying the stored amount for this row.
        holder.money.setText(mList.get(position).money);
        holder.nameTx.setText(mList.get(position).name);
        // The hint is "请选择" followed by the row name. It shows only while hirePurchase is empty.
        holder.recePro.setHint("请选择" + mList.get(position).name);
        holder.recePro.setText(mList.get(position).hirePurchase);
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
        // The add button is likewise shown only on the last row; the index it reports is the last
        // position.
        if (position==mList.size()-1){
            holder.mAddNodeLinear.setVisibility(View.VISIBLE);
        }else {
            holder.mAddNodeLinear.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int position, int start,
                                      int after) {
            // input is sent with the old text before the change, when that text is still this
            // row's stored amount, and again with the new text in onTextChanged, so a listener
            // usually sees two calls per edit.
            if (icallBack != null) {
                // The position is read from the tag at change time, so it reflects the row the
                // view is bound to now.
                int pos = (int) holder.money.getTag();
                if (s.toString().equals(mList.get(pos).money)) {
                    icallBack.input(pos, s.toString());
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int position, int before,
                                  int count) {
            if (icallBack != null) {
                int pos = (int) holder.money.getTag();
                icallBack.input(pos, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // end is called after every change with the final text. Listeners that need one value
            // per edit can use it instead of input.
            if (icallBack != null) {
                int pos = (int) holder.money.getTag();
                icallBack.end(pos, s.toString());
            }
        }
    }

    class ViewHolder {
        LinearLayout deleteLinear; // 删除条目
        public EditText money;   // 内控费
        public View delete;    // 删除
        public TextView delete_tx; // 删除
        public TextView nameTx;   // 内控费管理名称
        public TextView recePro;  // 请选择项目
        public TextView costInfo;  // 成本构成
        public LinearLayout mAddNodeLinear; // 添加项目按钮
    }

    @Override
    public void onClick(View v) {
        // The two delete views share one branch; rows are told apart by their tags, not their ids.
        switch (v.getId()) {
            case R.id.delete_view:
            case R.id.delete_tx:
                if (icallBack != null) {
                    // This repeats the last-row rule: a tag that is not the last index is ignored
                    // even if its delete view was somehow clicked.
                    if ((int) v.getTag() == mList.size() - 1) {
                        icallBack.delete((int) v.getTag());
                    }
                }
                break;
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
            case R.id.add_node_linear:
                if (icallBack != null) {
                    icallBack.add((int) v.getTag());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Replaces any earlier listener. Passing null turns all callbacks off again.
     */
    public void setOprationListener(OperationCostStructure iCallBack) {
        this.icallBack = iCallBack;
    }

    /**
     * Every index is a position in the adapter's list.
     */
    public interface OperationCostStructure {
        void delete(int index);

        void edit(int index);

        void input(int index, String money);

        void end(int index, String money);

        void add(int index);
    }
}
