/*
 * Shows StockChild rows with cost info, number, name and an editable total price, and passes price
 * edits to a registered OperationCostStructure listener. getView binds each row and puts the row
 * position on the price field. One text watcher per inflated view reads that tag when it fires, so
 * it can say which row changed. The per-row add control is tagged and wired to onClick but hidden
 * on every row. onClick maps view ids to listener methods using the tagged row index, and nothing
 * is forwarded until setOprationListener has been called.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.StockChild;

import java.util.List;

/**
 *提交变更  增加和减少工程量 创建多种工种类型/变更（增加和减少工程量）
 */
public class CreateMultipleTypesOfWorkAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<StockChild> mList;

    /**
     * Null until setOprationListener runs; every callback site checks it first.
     */
    private CreateMultipleTypesOfWorkAdapter.OperationCostStructure icallBack = null;

    public CreateMultipleTypesOfWorkAdapter(Context context, List<StockChild> list) {
        this.mContext = context;
        this.mList = list;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new views get a holder and a watcher; recycled views reuse both and just update the
        // price field's position tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.home_project_change_addruduce_multiple_types_of_work_item, null);
            viewHolder = new ViewHolder();
            viewHolder.deteleRela=view.findViewById(R.id.delete_rela);
            viewHolder.delete=view.findViewById(R.id.delete_view);
            viewHolder.costInfo=view.findViewById(R.id.cost_info);
            viewHolder.number=view.findViewById(R.id.number_tx);
            viewHolder.name=view.findViewById(R.id.name_tx);
            viewHolder.moeny=view.findViewById(R.id.total_money_edit);

            viewHolder.mAddNodeLinear=view.findViewById(R.id.add_node_linear);
            viewHolder.mAddAuxiliaryTx=view.findViewById(R.id.add_auxiliary_tx);
            viewHolder.moeny.setTag(position);
            view.setTag(viewHolder);
            // The watcher reads the tag when it fires rather than capturing the position, so
            // recycled rows report their current index.
            viewHolder.moeny.addTextChangedListener(new CreateMultipleTypesOfWorkAdapter.AttTextWatcher(viewHolder));
        } else {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.moeny.setTag(position);
        }
        viewHolder.costInfo.setText(mList.get(position).costInfo);
        viewHolder.number.setText(mList.get(position).number);
        viewHolder.name.setText(mList.get(position).name);
        // totalPrice is concatenated into a string for display. The setText call fires the
        // watcher, so input and end report this row's stored price under the position tag set
        // above.
        viewHolder.moeny.setText(""+mList.get(position).totalPrice);

        // The label is 添加 followed by the row's costInfo.
        viewHolder.mAddAuxiliaryTx.setText("添加"+mList.get(position).costInfo);
        viewHolder.mAddNodeLinear.setTag(position);
        viewHolder.mAddNodeLinear.setOnClickListener(this);
        // The add control stays GONE for every row, whatever its position.
        viewHolder.mAddNodeLinear.setVisibility(View.GONE);
        return view;
    }

    /**
     * Caches the row's child views so lookups happen once per inflated view.
     */
    class ViewHolder {
        public View delete;
        public RelativeLayout deteleRela;
        public TextView costInfo;
        public TextView number;
        public TextView name;
        public EditText moeny;
        private TextView mAddAuxiliaryTx;
        private LinearLayout mAddNodeLinear;
    }


    private class AttTextWatcher implements TextWatcher {
        CreateMultipleTypesOfWorkAdapter.ViewHolder holder;

        public AttTextWatcher(CreateMultipleTypesOfWorkAdapter.ViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Nothing is reported before a change; only onTextChanged and afterTextChanged reach the
         * listener.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack!=null){
                int position=(int) holder.moeny.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack!=null){
                int position=(int) holder.moeny.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each case reads the row index from the Integer tag on the clicked view.
        switch (view.getId()){
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((Integer) view.getTag());
                }
                break;
            // Unlike the manual cost adapter, delete is forwarded for any row, with no last-row
            // check.
            case R.id.delete_view:
                if (icallBack != null ) {
                    icallBack.delete((Integer) view.getTag());
                }
                break;
            case R.id.add_node_linear:
                if (icallBack != null ) {
                    icallBack.add((Integer) view.getTag());
                }
                break;
            case R.id.rece_pro_post_tx://选择岗位
                if (icallBack != null ) {
                    icallBack.post((Integer) view.getTag());
                }
                break;
        }
    }


    //定义接口
    public interface OperationCostStructure {
        /**
         * Positions are list indexes; input carries text during an edit and end carries it after
         * the edit is applied.
         */
        void input(int position, String content);
        void end(int position, String content);
        void edit(int position);

        void delete(int position);
        void add(int position);
        void post(int position);
    }
    //接口回调
    public void setOprationListener(CreateMultipleTypesOfWorkAdapter.OperationCostStructure imp){
        // Replaces any earlier listener; passing null stops all callbacks.
        this.icallBack = imp;
    }
}
