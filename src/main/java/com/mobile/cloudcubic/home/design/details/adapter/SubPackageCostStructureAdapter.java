/*
 * Shows an editable list of cost-structure rows with name, money, remark and a tappable status
 * text. The first row cannot be deleted, and only the last row after it shows a delete button.
 * Money edits, delete taps and status taps are all reported by position to the
 * OperationCostStructure set through setOprationListener. The listener's owner is then responsible
 * for changing the list.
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
 * 分包成本结构 adapter
 */
public class SubPackageCostStructureAdapter extends BaseAdapter implements View.OnClickListener {
    private List<CostStructure> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public SubPackageCostStructureAdapter(Context mContext, List<CostStructure> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, there is no null check, so the list must be set before the
        // adapter is attached.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_contract_createdsubpackageplan_cost_item, null);
            holder = new ViewHolder();
            holder.deteleRela = (RelativeLayout) convertView.findViewById(R.id.delete_rela);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.name = (EditText) convertView.findViewById(R.id.rece_name_edit);
            holder.moeny = (EditText) convertView.findViewById(R.id.rece_money_edit);
            holder.mCostRemarksEdit = (EditText) convertView.findViewById(R.id.cost_remarks_edit);
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            // The watcher is attached once per inflated view and reads the money field's tag on
            // every change. Updating the tag here and in the else branch makes a recycled field
            // report the row it currently shows.
            holder.moeny.setTag(position);
            convertView.setTag(holder);
            holder.moeny.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.moeny.setTag(position);
        }
        // Row 0 has no delete area and a blank cost-info line. Later rows show their costInfo and
        // the delete area, but only the last row shows the delete button. For example, with three
        // rows, row 1 shows the area without the button and row 2 shows the button. A single row
        // shows none.
        if (position == 0) {
            holder.deteleRela.setVisibility(View.GONE);
            holder.costInfo.setText("");
        } else {
            holder.costInfo.setText(mList.get(position).costInfo);
            holder.deteleRela.setVisibility(View.VISIBLE);
            if (position == mList.size() - 1) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setTag(position);
                holder.delete.setOnClickListener(this);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }
        // The name and remark fields have no watcher, so edits to them are not reported by this
        // adapter.
        holder.name.setText(mList.get(position).name);//名字
        // The tag was already updated for this position, so this setText also fires the money
        // watcher. The listener then receives the bound value under the correct row index.
        holder.moeny.setText(mList.get(position).money);//金额
        holder.mCostRemarksEdit.setText(mList.get(position).remark);//备注
        holder.recePro.setText(mList.get(position).hirePurchase);//状态
        // Tapping the status text reports its row through edit.
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);

        return convertView;
    }

    class ViewHolder {
        public TextView recePro, costInfo;
        public EditText name, moeny, mCostRemarksEdit;
        public View delete;
        public RelativeLayout deteleRela;
    }

    /**
     * Holds the view holder rather than a position, so each event looks up the current position
     * from the money field's tag.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                // onTextChanged goes to input and afterTextChanged goes to end. Both carry the
                // full current text and the same position.
                int position = (Integer) holder.moeny.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (Integer) holder.moeny.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view://删除
                if (icallBack != null) {
                    // The tag is the last row's position, set only when the delete button was made
                    // visible.
                    icallBack.delete((int) v.getTag());
                }
                break;
            case R.id.rece_pro_name_tx://点击状态
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
        }
    }

    /**
     * Stays null until setOprationListener is called. Every event is then dropped without effect.
     */
    private OperationCostStructure icallBack = null;

    public void setOprationListener(OperationCostStructure icallBack) {
        this.icallBack = icallBack;
    }

    public interface OperationCostStructure {
        void edit(int position);//点击状态编辑

        void delete(int position);//删除

        void input(int position, String textStr);

        void end(int position, String textStr);
    }
}
