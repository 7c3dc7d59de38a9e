/*
 * Builds editable rows for a list of CostStructure entries and forwards each user action to a
 * single OperationCostStructure listener as a row position. getView caches a row's views in a
 * ViewHolder and sets the money field's tag to the current position on every bind. Because of
 * this, the TextWatcher added once per inflated row always reports the position the row now shows.
 * Clicks on the delete, add-node, post and project views reach onClick, which reads the Integer
 * position tag and calls the matching listener method, while money edits go to input and end.
 * Events are dropped until setOprationListener supplies a listener.
 */
package com.mobile.cloudcubic.home.customer.adapter;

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
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

public class CustomerDistributionAuxiliaryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<CostStructure> mList;
    private LayoutInflater mInflater;
    /**
     * Only the value 2 shows the post selector row; any other value hides it.
     */
    private int addType;

    public CustomerDistributionAuxiliaryAdapter(Context context, List<CostStructure> list, int addType) {
        mContext=context;
        this.addType = addType;
        mList=list;
        mInflater=LayoutInflater.from(context);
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.home_customer_customerdistributionauxiliary_item, null);
            holder.deteleRela = (RelativeLayout) convertView
                    .findViewById(R.id.delete_rela);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.remark = (EditText) convertView.findViewById(R.id.rece_name_edit);
            holder.moeny = (EditText) convertView.findViewById(R.id.rece_money_edit);
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            holder.name = (TextView) convertView.findViewById(R.id.auxiliary_name_tx);
            holder.post = (TextView) convertView.findViewById(R.id.rece_pro_post_tx);
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);
            holder.mPositionLinear = convertView.findViewById(R.id.rece_pro_post_linear);
            holder.mAddNodeLinear = convertView.findViewById(R.id.add_node_linear);
            holder.mAddAuxiliaryTx = convertView.findViewById(R.id.add_auxiliary_tx);
            // The watcher is attached only here, when the view is first inflated, so a recycled
            // row keeps exactly one watcher. It finds its row through this tag rather than a
            // captured position.
            holder.moeny.setTag(position);
            convertView.setTag(holder);
            holder.moeny.addTextChangedListener(new AttTextWatcher(holder));

        } else {
            holder = (ViewHolder) convertView.getTag();
            // This must run before setText on the money field below, because setText fires the
            // watcher, which then reports with the new position.
            holder.moeny.setTag(position);
        }

        holder.costInfo.setText(mList.get(position).costInfo);
        // Delete and add-node controls appear only on the last row, so in a list of 3 only
        // position 2 can trigger delete or add.
        if (position == mList.size() - 1) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        if (addType == 2) {
            holder.mPositionLinear.setVisibility(View.VISIBLE);
        } else {
            holder.mPositionLinear.setVisibility(View.GONE);
        }
        // Removes every occurrence of 辅助 from the cost label; a label without it is shown
        // unchanged.
        holder.name.setText(mList.get(position).costInfo.replace("辅助",""));
        holder.remark.setText(mList.get(position).remark);
        // Setting the text runs the attached TextWatcher, so each bind also sends this stored
        // money back through input and end for this position.
        holder.moeny.setText(mList.get(position).money);
        holder.recePro.setText(mList.get(position).hirePurchase);
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        holder.post.setText(mList.get(position).postStr + "");
        holder.post.setTag(position);
        holder.post.setOnClickListener(this);
        holder.mAddAuxiliaryTx.setText("添加"+mList.get(position).costInfo);
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
        if (position == mList.size()-1) {
            holder.mAddNodeLinear.setVisibility(View.VISIBLE);
        } else {
            holder.mAddNodeLinear.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView costInfo;
        public View delete;
        public RelativeLayout deteleRela;
        public TextView name;
        public TextView post;
        public TextView recePro;
        public EditText remark;
        public EditText moeny;
        private LinearLayout mPositionLinear;
        private LinearLayout mAddNodeLinear;
        private TextView mAddAuxiliaryTx;
    }

    /**
     * Each handled view carries its row position as an Integer tag set in getView. delete_view,
     * add_node_linear, rece_pro_post_tx and rece_pro_name_tx map to delete, add, post and edit,
     * and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view:
                if (icallBack != null) {
                    icallBack.delete((Integer) v.getTag());
                }
                break;
            case R.id.add_node_linear:
                if (icallBack != null) {
                    icallBack.add((Integer) v.getTag());
                }
                break;
            case R.id.rece_pro_post_tx:
                if (icallBack != null) {
                    icallBack.post((Integer) v.getTag());
                }
                break;
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks keyed by row position. The four click methods match onClick, input receives the
     * money text during a change and end receives it after the change completes.
     */
    public interface OperationCostStructure {
        void delete(int i);
        void add(int i);
        void post(int i);
        void edit(int i);
        void input(int i, String money);
        void end(int i, String money);
    }

    private OperationCostStructure icallBack = null;

    public void setOprationListener(OperationCostStructure icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Bound to one ViewHolder, so it reads the position from that holder's money tag at the moment
     * of the event.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;
        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.moeny.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }
}
