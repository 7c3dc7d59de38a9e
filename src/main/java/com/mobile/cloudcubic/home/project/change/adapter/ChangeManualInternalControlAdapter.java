/*
 * Binds a list of CostStructure rows to list items, each with an editable amount, a clickable
 * selection field, an optional view-more area, and delete and add controls that show only on the
 * last row. Every edit and click goes to one OperationCostStructure listener set through
 * setOprationListener, and nothing is reported until it is set. Each control stores its row
 * position in its view tag. onClick and the text watcher read that tag back, so the listener
 * receives a row index rather than a view. The adapter only reads the list it was given and never
 * modifies it.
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
 * 变更手工内控成本适配器
 */
public class ChangeManualInternalControlAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<CostStructure> mList;
    /**
     * Single receiver for all row events; null until setOprationListener runs, and every callback
     * site checks it, so events before registration are dropped.
     */
    private ChangeManualInternalControlAdapter.OperationCostStructure icallBack=null;

    public ChangeManualInternalControlAdapter(Context context, List<CostStructure> list) {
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
        // Views are recycled: only a freshly inflated row gets a holder and a text watcher, so a
        // recycled row keeps its first watcher and only needs its position tag refreshed.
        if (view == null) {
            view = mInflater.inflate(R.layout.home_project_change_adapter_change_manualinternalcontrol_item, null);
            viewHolder = new ViewHolder();
            viewHolder.deleteLinear=view.findViewById(R.id.delete_linear);
            viewHolder.delete=view.findViewById(R.id.delete_view);
            viewHolder.delete_tx=view.findViewById(R.id.delete_tx);
            viewHolder.money= view.findViewById(R.id.rece_money_edit);
            viewHolder.nameTx=view.findViewById(R.id.name_tx);
            viewHolder.multipleNameTx= view.findViewById(R.id.multiple_name_tx);
            viewHolder.recePro=view.findViewById(R.id.rece_pro_name_tx);
            viewHolder.costInfo=view.findViewById(R.id.cost_info);
            viewHolder.multipleNameLinear=view.findViewById(R.id.multiple_name_linear);
            viewHolder.mAddNodeLinear=view.findViewById(R.id.add_node_linear);
            viewHolder.money.setTag(position);
            view.setTag(viewHolder);
            // The watcher keeps the holder rather than a fixed position and reads the tag when
            // each event fires, so after recycling it reports the row the view currently shows.
            viewHolder.money.addTextChangedListener(new AttTextWatcher(viewHolder));
        } else {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.money.setTag(position);
        }
        viewHolder.costInfo.setText(mList.get(position).costInfo);
        viewHolder.deleteLinear.setVisibility(View.VISIBLE);
        // These tags carry the row index that onClick passes on to the listener.
        viewHolder.delete.setTag(position);//删除
        viewHolder.delete.setOnClickListener(this);
        viewHolder.delete_tx.setTag(position);//删除
        viewHolder.delete_tx.setOnClickListener(this);
        // Delete controls appear only on the final row; for example, with 3 rows only position 2
        // shows them, and onClick checks this again before forwarding.
        if (position==mList.size()-1){
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.delete_tx.setVisibility(View.VISIBLE);
        }else {
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.delete_tx.setVisibility(View.GONE);
        }
        // setText fires the watcher, which already holds the new position tag, so the callbacks
        // raised during binding report this row with its stored money text.
        viewHolder.money.setText(mList.get(position).money);
        viewHolder.nameTx.setText(mList.get(position).name);
        viewHolder.multipleNameLinear.setTag(position);
        viewHolder.multipleNameLinear.setOnClickListener(this);
        // isMoreRG equal to 1 shows the view-more area; any other value hides it.
        if (mList.get(position).isMoreRG==1){
            viewHolder.multipleNameLinear.setVisibility(View.VISIBLE);
        }else {
            viewHolder.multipleNameLinear.setVisibility(View.GONE);
        }

        // The link reads 查看 when isHashValue is 1 or totalPrice is above zero; for example,
        // isHashValue 0 with totalPrice 0 leaves it empty.
        if (mList.get(position).isHashValue == 1) {
            viewHolder.multipleNameTx.setText("查看");
        } else {
            if (mList.get(position).totalPrice > 0) {
                viewHolder.multipleNameTx.setText("查看");
            } else {
                viewHolder.multipleNameTx.setText("");
            }
        }
        // The hint is built from the row name, so an empty selection shows 请选择 followed by that
        // name.
        viewHolder.recePro.setHint("请选择"+mList.get(position).name);
        viewHolder.recePro.setText(mList.get(position).hirePurchase);
        viewHolder.recePro.setTag(position);
        viewHolder.recePro.setOnClickListener(this);
        viewHolder.mAddNodeLinear.setTag(position);
        viewHolder.mAddNodeLinear.setOnClickListener(this);
        // The add control follows the same last-row rule, so only one row offers it at a time.
        if (position==mList.size()-1){
            viewHolder.mAddNodeLinear.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mAddNodeLinear.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view instead of on every
     * bind.
     */
    class ViewHolder {
        LinearLayout deleteLinear;
        public View delete;
        public TextView delete_tx;
        public EditText money;
        public TextView nameTx;
        public TextView multipleNameTx;
        LinearLayout multipleNameLinear;
        public TextView recePro;
        public TextView costInfo;
        public LinearLayout mAddNodeLinear;
    }


    /**
     * Forwards amount edits to the listener, looking up the row from the money field's tag at the
     * moment of each event.
     */
    private class AttTextWatcher implements TextWatcher {
        ChangeManualInternalControlAdapter.ViewHolder holder;

        public AttTextWatcher(ChangeManualInternalControlAdapter.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack!=null){
                int position=(int) holder.money.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack!=null){
                int position=(int) holder.money.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack!=null){
                int position=(int) holder.money.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; each case takes the row index from the Integer tag that getView
        // set on that view.
        switch (view.getId()){
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((Integer) view.getTag());
                }
                break;
            case R.id.delete_view:
            case R.id.delete_tx:
                // Delete is forwarded only while the tag equals the last index; for example, with
                // 4 rows only position 3 passes.
                if (icallBack != null &&(int)view.getTag()==mList.size()-1) {
                    icallBack.delete((Integer) view.getTag());
                }
                break;
            case R.id.add_node_linear:
                if (icallBack != null ) {
                    icallBack.add((int)view.getTag());
                }
                break;
            case R.id.multiple_name_linear:
                if (icallBack != null ) {
                    icallBack.other((int)view.getTag());
                }
                break;
        }
    }


    //定义接口
    public interface OperationCostStructure {
        /**
         * Positions are list indexes; input carries the text while it is being edited, and end
         * carries it once the edit is applied.
         */
        void input(int position, String content);
        void end(int position, String content);
        void edit(int position);

        void delete(int position);
        void add(int position);
        void other(int position);
    }
    //接口回调
    public void setOprationListener(ChangeManualInternalControlAdapter.OperationCostStructure imp){
        // Replaces any earlier listener; passing null stops all callbacks.
        this.icallBack = imp;
    }
}
