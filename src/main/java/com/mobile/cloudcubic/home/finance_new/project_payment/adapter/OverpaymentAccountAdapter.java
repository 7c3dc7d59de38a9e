/*
 * Lists CostStructure entries as editable account rows for a bill, with billType choosing receipt
 * or payment wording for the hints and labels. Typed amounts reach the host through the
 * OperationCostStructure callback, tagged with the row index kept on each amount box, and taps on
 * the account name or the add-account area are forwarded the same way. The adapter keeps the
 * caller's list, so getCount and every bind read its current contents.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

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
 * 超付账户适配器
 */
public class OverpaymentAccountAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CostStructure> mList;
    private LayoutInflater mInflater;
    private int billType;//单据类型，0：收款单，1：付款单

    public void setOprationListener(OperationCostStructure icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Every call site checks this for null, so row events are dropped until setOprationListener is
     * called.
     */
    private OperationCostStructure icallBack = null;

    /**
     * Host operations keyed by row index; input receives the text during an edit and end receives
     * it once the edit is done.
     */
    public interface OperationCostStructure {
        void add(int position);

        void edit(int position);

        void delete(int position);

        void input(int index, String toString);

        void end(int index, String toString);
    }

    public OverpaymentAccountAdapter(Context context, List<CostStructure> list, int billType) {
        mContext = context;
        mList = list;
        this.billType = billType;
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

    /**
     * The watcher is attached only on inflation so recycled rows do not gather extra watchers. The
     * position tag is refreshed in both branches before the setText below, which fires the
     * watcher, so the host receives the new record's amount against the right index.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_overpayment_account_item, null);
            holder = new ViewHolder();
            holder.deleteLinear = (LinearLayout) convertView.findViewById(R.id.delete_linear);
            holder.delete = convertView.findViewById(R.id.delete_view);//删除图片
            holder.delete_tx = (TextView) convertView.findViewById(R.id.delete_tx);//删除文字
            holder.money = (EditText) convertView.findViewById(R.id.rece_money_edit);//款项金额
            holder.remark = (EditText) convertView.findViewById(R.id.remark_edit);//备注
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);//收款(付款)账户
            holder.moneyTx = (TextView) convertView.findViewById(R.id.money_tx);//收款(付款)金额
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);//费用信息
            holder.mAddNodeLinear = (LinearLayout) convertView.findViewById(R.id.add_node_linear);//添加收款(付款)账户
            holder.addNodeTx = (TextView) convertView.findViewById(R.id.add_node_tx);//添加收款(付款)账户

            holder.money.setTag(position);
            convertView.setTag(holder);
            holder.money.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.money.setTag(position);
        }

        holder.money.setText(mList.get(position).money);
        // Any billType other than 0 gets payment wording, not only 1.
        if (billType == 0) {
            holder.recePro.setHint("请选择收款账户");
            holder.moneyTx.setText("收款金额");
            holder.addNodeTx.setText("添加收款账户");
        } else {
            holder.recePro.setHint("请选择付款账户");
            holder.moneyTx.setText("付款金额");
            holder.addNodeTx.setText("添加付款账户");
        }
        // The hint set above shows whenever the name is empty; TextView treats null text as empty.
        holder.recePro.setText(mList.get(position).name);
        holder.remark.setText(mList.get(position).remark);

        // Tags on the clickable views are rewritten on each bind so a recycled row reports its
        // current index.
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);

        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);

        return convertView;
    }


    /**
     * Each case reads the row index from the clicked view's tag and hands it to the host, doing
     * nothing else itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());//点击收款账户
                }
                break;
            case R.id.add_node_linear:
                if (icallBack != null) {
                    icallBack.add((int) v.getTag());//添加账户
                }
                break;
            case R.id.delete_linear:
                // Only the last row may be deleted: any tag other than mList.size() - 1 returns
                // early, so with 3 rows only index 2 reaches delete.
                if (icallBack != null) {//只有最后一项可删除
                    if ((int) v.getTag() != mList.size() - 1) return;
                    icallBack.delete((int) v.getTag());
                }
                break;
        }
    }


    /**
     * Keyed to one holder, it takes the row index from the amount box's tag at event time rather
     * than at construction, so it stays right after the row is recycled.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int index = (Integer) holder.money.getTag();//获取到输入框的position值
                icallBack.input(index, s.toString());
            }
        }


        /**
         * Sends the text as it stood before the edit through input, so the host receives the old
         * text and then the new one from onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int index = (Integer) holder.money.getTag();//获取到输入框的position值
                icallBack.input(index, s.toString());
            }
        }

        /**
         * Reports the final text of the box through end once Android has applied the edit.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int index = (Integer) holder.money.getTag();
                icallBack.end(index, s.toString());
            }
        }
    }

    class ViewHolder {
        public View delete;
        public LinearLayout deleteLinear;
        public LinearLayout mAddNodeLinear;

        public TextView delete_tx;
        public EditText money;
        public EditText remark;

        public TextView recePro;
        public TextView moneyTx;
        public TextView addNodeTx;
        public TextView costInfo;
    }
}
