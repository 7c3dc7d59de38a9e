/*
 * Lists editable cost rows from a shared List<CostStructure>, filling name, amount, remark,
 * payment-method text and cost info on each bind, and forwards user actions to an
 * OperationCostStructure callback set through setOprationListener. Amount edits go through
 * AttTextWatcher, which reads the row index from the amount field's tag and calls input while the
 * text changes and end after it. Taps on either delete control call delete, and taps on the
 * payment-method text call edit. The adapter never changes mList itself, so the callback owner has
 * to update the list and call notifyDataSetChanged for a change to show.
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

public class WorkersNewsCostStructureAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CostStructure> mList;
    /**
     * Stays null until setOprationListener is called; every callback site checks for null, so
     * events before then are dropped.
     */
    private OperationCostStructure icallBack = null;

    public WorkersNewsCostStructureAdapter(Context mContext, List<CostStructure> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so row data can only be read from the list given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_contract_createdreceuvablesplan_cost_item, null);
            holder = new ViewHolder();
            holder.deteleRela = (LinearLayout) convertView.findViewById(R.id.delete_linear);
            holder.delete = convertView.findViewById(R.id.delete_view);//删除按钮
            holder.deleteStr = (TextView) convertView.findViewById(R.id.delete_tx);//删除按钮
            holder.name = (EditText) convertView.findViewById(R.id.rece_name_edit);//名称
            holder.moeny = (EditText) convertView.findViewById(R.id.rece_money_edit);//金额
            holder.mCostRemarksEdit = (EditText) convertView.findViewById(R.id.cost_remarks_edit);//备注
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);//付款方式
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);

            // The tag holds the row this view is bound to right now. The single watcher added
            // below reads it on each change, so the tag has to be refreshed on every bind, as the
            // else branch does, or edits would be reported for the row the view was first inflated
            // for.
            holder.moeny.setTag(position);
            convertView.setTag(holder);

            // Added only when the view is inflated, so a recycled view keeps one watcher instead
            // of gaining another on each bind.
            holder.moeny.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.moeny.setTag(position);
        }

        holder.costInfo.setText(mList.get(position).costInfo);

        // Only the last row gets a visible delete control, and never row 0. With 3 rows, rows 0
        // and 1 hide it and row 2 shows it; with a single row the first branch wins, so that row
        // cannot be deleted.
        if (position == 0) {
            holder.delete.setVisibility(View.GONE);
            holder.deleteStr.setVisibility(View.GONE);
        } else if (position == mList.size() - 1) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);

            holder.deleteStr.setVisibility(View.VISIBLE);
            holder.deleteStr.setTag(position);
            holder.deleteStr.setOnClickListener(this);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.deleteStr.setVisibility(View.GONE);
        }

        //绘制数据
        holder.name.setText(mList.get(position).name);
        // Runs after the tag is updated, so the watcher fires for this setText and reports the
        // bound amount to the callback under the right row.
        holder.moeny.setText(mList.get(position).money);

        holder.mCostRemarksEdit.setText(mList.get(position).remark);

        holder.recePro.setText(mList.get(position).hirePurchase);
        // The position tag lets onClick tell the callback which row's payment method to edit.
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both delete views share one branch, and the Integer tag set in getView is unboxed back
        // to the row index.
        switch (v.getId()) {
            case R.id.delete_view://删除
            case R.id.delete_tx:
                if (icallBack != null) {
                    icallBack.delete((int) v.getTag());
                }
                break;
            case R.id.rece_pro_name_tx://编辑
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
        }
    }

    /** 输入框监听 */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Reports the text as it was before the edit, and onTextChanged then reports the new
            // text, so input is called twice for each edit.
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                // end receives the amount field's full text once the edit is applied.
                icallBack.end(position, s.toString());
            }
        }
    }

    class ViewHolder {
        public EditText mCostRemarksEdit;//备注
        public EditText moeny;
        public EditText name;
        public TextView recePro;
        public LinearLayout deteleRela;
        public View delete;
        public TextView deleteStr;
        public TextView costInfo;
    }


    /**
     * input and end carry a row's amount text; delete and edit carry the row index taken from the
     * tapped view's tag.
     */
    public interface OperationCostStructure {
        /** 输入内容 */
        void input(int position, String moeny);

        /** 输入完成 */
        void end(int position, String money);

        /** 删除 */
        void delete(int position);

        /** 单独编辑 */
        void edit(int position);
    }

    public void setOprationListener(OperationCostStructure listener) {
        this.icallBack = listener;
    }
}
