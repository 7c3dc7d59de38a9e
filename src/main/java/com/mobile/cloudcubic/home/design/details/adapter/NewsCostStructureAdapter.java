/*
 * Binds an editable list of cost lines: each CostStructure in mList is shown with name, amount and
 * remark fields plus an instalment label. Each inflated row gets three text watchers that find
 * their line through a position stored on the amount field's tag, so every bind sets that tag
 * before it writes any text. Taps on the delete view or the instalment label go through onClick to
 * the OperationCostStructure set by setOprationListener. When no listener is set, those taps and
 * amount edits reach nothing.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

/**
 * Editable list of cost lines. Amount edits and deletes go to OperationCostStructure; a typed name
 * or remark is written back into mList here, so a rebind shows it.
 */
public class NewsCostStructureAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CostStructure> mList;
    private LayoutInflater mInflater;
    /**
     * Null until setOprationListener is called; every use checks for null first.
     */
    private OperationCostStructure icallBack = null;

    public NewsCostStructureAdapter(Context context, List<CostStructure> mList) {
        mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewHolder {
        public View delete;
        public RelativeLayout deteleRela;
        public EditText name;
        public EditText moeny;
        public EditText mCostRemarksEdit;//备注
        public TextView recePro;
        public TextView costInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_contract_createdreceuvablesplan_cost_item, null);
            holder = new ViewHolder();
            holder.deteleRela = (RelativeLayout) convertView.findViewById(R.id.delete_rela);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.name = (EditText) convertView.findViewById(R.id.rece_name_edit);
            holder.moeny = (EditText) convertView.findViewById(R.id.rece_money_edit);
            holder.mCostRemarksEdit = (EditText) convertView.findViewById(R.id.cost_remarks_edit);
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            // The watchers are added once per inflated view and read the current position from this
            // tag, so the tag must be refreshed on every bind.
            holder.moeny.setTag(position);
            convertView.setTag(holder);
            holder.moeny.addTextChangedListener(new AttTextWatcher(holder));
            holder.name.addTextChangedListener(new KeepTextWatcher(holder, false));
            holder.mCostRemarksEdit.addTextChangedListener(new KeepTextWatcher(holder, true));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.moeny.setTag(position);
        }
        // Row 0 never shows delete or cost info. Among the later rows, only the last one can show
        // the delete view, and only when its line is not a system line (isSystem other than 1).
        if (position == 0) {
            holder.deteleRela.setVisibility(View.GONE);
            holder.costInfo.setText("");
        } else {
            holder.costInfo.setText(mList.get(position).costInfo);
            holder.deteleRela.setVisibility(View.VISIBLE);
            if (position == mList.size() - 1) {
                if (mList.get(position).isSystem == 1) {
                    holder.delete.setVisibility(View.GONE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                }
                // The delete tag holds the row's position, which onClick passes to delete.
                holder.delete.setTag(position);
                holder.delete.setOnClickListener(this);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }
        // setText fires the watchers added at inflation. Binding therefore calls input and end for
        // the amount and writes the shown name and remark back into the same line; the position
        // tag set above makes those writes land on this row.
        holder.name.setText(mList.get(position).name);
        holder.moeny.setText(mList.get(position).money);
        // System lines (isSystem 1) lock name and amount against focus so they cannot be typed
        // into, while the remark stays editable either way. Both branches set focus explicitly
        // because a recycled row may come from a line of the other kind.
        if (mList.get(position).isSystem == 1) {
            holder.name.setFocusable(false);
            holder.name.setFocusableInTouchMode(false);
            holder.moeny.setFocusable(false);
            holder.moeny.setFocusableInTouchMode(false);
        } else {
            holder.name.setFocusable(true);
            holder.name.setFocusableInTouchMode(true);
            holder.moeny.setFocusable(true);
            holder.moeny.setFocusableInTouchMode(true);
        }

        holder.mCostRemarksEdit.setText(mList.get(position).remark);//备注

        holder.recePro.setText(mList.get(position).hirePurchase);
        // The label carries its position so onClick can look up that line's isSelect flag.
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view:
                if (icallBack != null) {
                    icallBack.delete((int) v.getTag());
                }
                break;
            case R.id.rece_pro_name_tx:
                // A line with isSelect 1 ignores taps on the instalment label, so edit is never
                // called for it.
                if (mList.get((int) v.getTag()).isSelect == 1) return;
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks are keyed by adapter position.
     */
    public interface OperationCostStructure {
        public void edit(int postion);

        public void delete(int position);

        public void input(int postion, String text);

        public void end(int position, String text);
    }

    public void setOprationListener(OperationCostStructure l) {
        icallBack = l;
    }

    /**
     * Writes the row's typed name, or its remark, into its line in mList.
     */
    private class KeepTextWatcher implements TextWatcher {
        ViewHolder holder;
        boolean remark;

        public KeepTextWatcher(ViewHolder holder, boolean remark) {
            this.holder = holder;
            this.remark = remark;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The position is read when the text changes, so text typed into a recycled row goes
            // to the line the row is bound to now.
            CostStructure cost = mList.get((int) holder.moeny.getTag());
            if (remark) {
                cost.remark = s.toString();
            } else {
                cost.name = s.toString();
            }
        }
    }

    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // input fires on every keystroke with the whole current text; typing "12" calls input
            // with "1" and then with "12".
            if (icallBack != null) {
                int postion = (int) holder.moeny.getTag();
                icallBack.input(postion, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // end gets the same full text once each change is complete, not only when editing
            // stops.
            if (icallBack != null) {
                int postion = (int) holder.moeny.getTag();
                icallBack.end(postion, s.toString());
            }
        }
    }
}
