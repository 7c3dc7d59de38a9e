/*
 * Binds a list of editable cost-structure rows. Each row shows a name, an amount, a remark, an
 * installment label and a cost note. The adapter only reads mList. It reports what the user does,
 * by row position, to the OperationCostStructure callback set through setOprationListener: delete
 * from the last row's delete controls, edit on tapping the installment label, and input then end
 * whenever the amount text changes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

/**
 * 分包专用： 付款申请 -- 费用构成(创建)Adapter
 */
public class SubPackagePaymentCostStructureAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<CostStructure> mList;

    public SubPackagePaymentCostStructureAdapter(Context context, List<CostStructure> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null check here.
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_contract_createdreceuvablesplan_cost_item, null);
            holder = new ViewHolder();
            holder.deteleRela = convertView.findViewById(R.id.delete_linear);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.deleteStr = convertView.findViewById(R.id.delete_tx);
            holder.name = convertView.findViewById(R.id.rece_name_edit);
            holder.moeny = convertView.findViewById(R.id.rece_money_edit);
            holder.mCostRemarksEdit = convertView.findViewById(R.id.cost_remarks_edit);
            holder.recePro = convertView.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = convertView.findViewById(R.id.cost_info);
            // The position tag is set before the watcher is attached, so the watcher can read it
            // on any text event.
            holder.moeny.setTag(position);
            convertView.setTag(holder);
            // One watcher is added per inflated row and never removed. It reads the amount field's
            // current tag when it fires, so a recycled row reports its new position.
            holder.moeny.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.moeny.setTag(position);
        }
        holder.costInfo.setText(mList.get(position).costInfo);
        // The first row can never be deleted, and only the last row can. With one row, position 0
        // matches first, so no delete control shows.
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
        holder.name.setText(mList.get(position).name);
        // This setText also fires the watcher, so input and end are called with the stored amount
        // on every bind once a callback is set.
        holder.moeny.setText(mList.get(position).money);
        holder.mCostRemarksEdit.setText(mList.get(position).remark);
        holder.recePro.setText(mList.get(position).hirePurchase);
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a callback is set are ignored.
        switch (v.getId()) {
            case R.id.delete_view:
            case R.id.delete_tx:
                if (icallBack != null) {
                    icallBack.delete((int) v.getTag());
                }
                break;
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
        }
    }

    class ViewHolder {
        public LinearLayout deteleRela;
        public View delete;
        public TextView deleteStr;
        public EditText moeny, name, mCostRemarksEdit;
        public TextView recePro, costInfo;
    }

    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder viewHolder) {
            holder = viewHolder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // input reports the text after the edit.
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                // input gets the full text after the change, not only the inserted part.
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                // end fires after the edit is applied, with the same final text. No other field in
                // the row has a watcher, so edits to name and remark are not reported here.
                int position = (int) holder.moeny.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }

    // 接口回调
    private OperationCostStructure icallBack = null;

    public void setOprationListener(OperationCostStructure callBack) {
        icallBack = callBack;
    }

    /**
     * Every int passed to these methods is the row's position in mList.
     */
    public interface OperationCostStructure {
        void delete(int type);

        void edit(int type);

        void input(int type, String value);

        void end(int type, String value);
    }
}
