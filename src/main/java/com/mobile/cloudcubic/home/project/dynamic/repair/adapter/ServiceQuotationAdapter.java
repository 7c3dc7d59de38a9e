/*
 * Binds an editable list of service quotation rows to recycled row views and passes each user
 * action to one registered OperationServiceQuotation callback, keyed by row position. Each
 * interactive view carries its current row position in its tag, and getView rewrites that tag on
 * every bind, so the click, focus and text handlers read the tag instead of capturing a position.
 * Only the last row shows the delete and add-new controls, so rows are removed and appended at the
 * end. The adapter only reads mList and never changes it; any change to rows has to come from the
 * callback side, followed by a refresh.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.ServiceQuotation;

import java.util.List;

/***
 * 报修创建服务报价单
 */
public class ServiceQuotationAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ServiceQuotation> mList;
    /**
     * Stays null until setOprationListener is called, and every handler checks for null, so events
     * that happen before registration are dropped.
     */
    private OperationServiceQuotation icallBack = null;

    /**
     * The list is kept by reference, so getCount and getView see the caller's later changes once
     * the view is refreshed.
     */
    public ServiceQuotationAdapter(Context context, List<ServiceQuotation> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must index the list directly to get a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_repair_create_service_quotation_item, null);
            holder = new ViewHolder();
            holder.deteleRela = convertView.findViewById(R.id.delete_rela);
            holder.delete = convertView.findViewById(R.id.delete_view);
            holder.remark = convertView.findViewById(R.id.rece_name_edit);
            holder.price = convertView.findViewById(R.id.price_edit);
            holder.count = convertView.findViewById(R.id.count_edit);
            holder.money = convertView.findViewById(R.id.receivable_money_edit);
            holder.costInfo = convertView.findViewById(R.id.cost_info);
            holder.addDevice = convertView.findViewById(R.id.add_device_tx);
            holder.post = convertView.findViewById(R.id.rece_pro_post_tx);
            holder.name = convertView.findViewById(R.id.rece_pro_name_tx);
            holder.mAddNodeLinear =convertView.findViewById(R.id.add_node_linear);
            holder.mAddAuxiliaryTx = convertView.findViewById(R.id.add_auxiliary_tx);

            // The position tag is set when the view is created and again in the else branch,
            // because a recycled view may now show a different row.
            holder.money.setTag(position);
            convertView.setTag(holder);
            // Watcher and focus listeners are attached only when a view is created, so they do not
            // pile up on recycled views; they find their row through the tags.
            holder.money.addTextChangedListener(new AttTextWatcher(holder));
            holder.price.setOnFocusChangeListener(this);
            holder.count.setOnFocusChangeListener(this);
            holder.money.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.money.setTag(position);
        }
        holder.costInfo.setText(mList.get(position).costInfo);
        // Picks delete visibility. A blank first row cannot be deleted, and otherwise only the
        // last row can be: with 3 rows only position 2 shows delete, and a single row shows it
        // only if its name is non-empty.
        if (position == 0 && TextUtils.isEmpty(mList.get(position).name)) {
            holder.delete.setVisibility(View.GONE);
        } else {
            if (position == (mList.size() - 1)) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setTag(position);
                holder.delete.setOnClickListener(this);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }
        holder.name.setText(mList.get(position).name);
        holder.price.setText(mList.get(position).price);
        holder.count.setText(mList.get(position).count);
        // setText here also fires AttTextWatcher, so end() receives the bound amount during
        // binding, not only when the user types.
        holder.money.setText(mList.get(position).money);
        holder.remark.setText(mList.get(position).remark);
        holder.addDevice.setTag(position);
        holder.addDevice.setOnClickListener(this);
        holder.name.setTag(position);
        holder.name.setOnClickListener(this);
        holder.post.setText("" + mList.get(position).postStr);
        holder.post.setTag(position);
        holder.post.setOnClickListener(this);
        holder.price.setTag(position);
        holder.count.setTag(position);
        //添加辅助功能
        holder.mAddAuxiliaryTx.setText("添加新的"+mList.get(position).costInfo.replace(""+(position+1),""));
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
        // The add-node bar follows the same last-row-only rule as delete, so new rows are always
        // added after the current last one.
        if (position==(mList.size()-1)) {
            holder.mAddNodeLinear.setVisibility(View.VISIBLE);
        }else {
            holder.mAddNodeLinear.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; each case reads the row position from the tag written in getView.
        switch (view.getId()) {
            case R.id.delete_view:
                if (icallBack != null) {
                    icallBack.delete(((Integer) view.getTag()).intValue());
                }
                break;
            case R.id.add_device_tx:
                if (icallBack != null) {
                    icallBack.addDevice(((Integer) view.getTag()).intValue());
                }
                break;
            case R.id.add_node_linear:
                if (icallBack != null) {
                    icallBack.add(((Integer) view.getTag()).intValue());
                }
                break;
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit(((Integer) view.getTag()).intValue());
                }
                break;
            case R.id.rece_pro_post_tx:
                if (icallBack != null) {
                    icallBack.post(((Integer) view.getTag()).intValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any callback registered earlier; only one listener is held at a time.
     */
    public void setOprationListener(OperationServiceQuotation icallBack) {
        this.icallBack = icallBack;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (icallBack != null) {
            icallBack.input(((Integer) view.getTag()).intValue(), "");
        }
    }

    /**
     * Every method receives the row position; end carries the full amount text after each change,
     * and input is sent with an empty string.
     */
    public interface OperationServiceQuotation {
        void delete(int position);
        void add(int position);
        void end(int position, String str);
        void input(int position, String str);
        void edit(int position);
        void post(int position);
        void addDevice(int position);
    }

    /**
     * Caches the row's view lookups so recycled rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout deteleRela;
        public View delete;

        public EditText remark;
        public EditText price;
        public EditText count;
        public EditText money;
        public TextView costInfo;
        public TextView addDevice;
        public TextView name;
        public TextView post;
        private LinearLayout mAddNodeLinear;
        private TextView mAddAuxiliaryTx;
    }

    /**
     * Holds the holder instead of a position, so the row is read from money's tag when the text
     * changes and stays correct after recycling.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            OperationServiceQuotation quotation = icallBack;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            OperationServiceQuotation quotation = icallBack;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sends the whole current amount text, not the changed range, together with the row
            // taken from the tag.
            if (icallBack != null) {
                int position = ((Integer) holder.money.getTag()).intValue();
                icallBack.end(position, editable.toString());
            }
        }
    }
}
