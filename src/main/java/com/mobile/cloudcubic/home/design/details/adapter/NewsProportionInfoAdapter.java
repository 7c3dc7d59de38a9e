/*
 * Shows each installment-proportion row and relays the user's edits outward. getView fills a
 * recycled row from a ProportionInfo and tags the two editable fields with the row's position. The
 * attached TextWatchers and the focus listener later read that tag to learn which row changed. The
 * watchers report text through the OperationProportionInfo callback, which setOprationListener
 * installs. onFocusChange writes focus state straight into the shared list, and InputMoney is a
 * separate filter that limits an EditText to two decimal places.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * Description：预计应收详情下-分期比例适配器
 */
public class NewsProportionInfoAdapter extends BaseAdapter implements View.OnFocusChangeListener {
    private Context context;
    /**
     * Held by reference, not copied: getView reads it on every bind and onFocusChange writes into
     * its elements, so the caller sees the isInputPurchase flags.
     */
    private List<ProportionInfo> lists;
    private LayoutInflater mInflater;

    public NewsProportionInfoAdapter(Context context, List<ProportionInfo> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than an exception.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Watchers and the focus listener are attached only when a view is first inflated, so each
        // EditText gets exactly one of each however often it is recycled. They hold the holder
        // rather than a position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_contract_createdreceivablesplan_proportion_item,
                    null);
            holder = new ViewHolder();
            holder.mProportion = (TextView) convertView.findViewById(R.id.proportion_tx);
            holder.mHireMoney = (EditText) convertView.findViewById(R.id.rece_amountofmoney_edit);
            holder.mHirepurchase = (EditText) convertView.findViewById(R.id.rece_proportion_edit);
            holder.mProportionSettingEdit = (EditText) convertView.findViewById(R.id.proportion_setting_edit);
            holder.mInstallment = (TextView) convertView.findViewById(R.id.installment_payment_tx);
            holder.mFixed = (TextView) convertView.findViewById(R.id.fixed_collection_tx);
            holder.mAggregate = (TextView) convertView.findViewById(R.id.aggregate_collection_tx);
            holder.mHirepurchase.setTag(position);
            holder.mHireMoney.setTag(position);
            convertView.setTag(holder);
            holder.mHirepurchase.addTextChangedListener(new AttTextWatcher(holder));
            holder.mHirepurchase.setOnFocusChangeListener(this);

            holder.mHireMoney.addTextChangedListener(new AttMoneyWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view now shows a different row, so the tags must be refreshed here.
            // Otherwise the watchers and onFocusChange would report the row the view showed
            // before.
            holder.mHirepurchase.setTag(position);
            holder.mHireMoney.setTag(position);
        }
        holder.mProportion.setText(lists.get(position).Proportion);
        // A parsable proportion is shown through Utils.mPlanDf. Text that Double.valueOf rejects
        // is shown as stored, and empty or null text is set directly.
        if (!TextUtils.isEmpty(lists.get(position).hirePurchase)) {
            try {
                // setText fires the watchers attached above, so binding a row already sends
                // input/end or endMoney calls with the bound values once a listener is set.
                holder.mHirepurchase.setText(Utils.mPlanDf.format(Double.valueOf(lists.get(position).hirePurchase)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.mHirepurchase.setText(lists.get(position).hirePurchase);
            }
        } else {
            holder.mHirepurchase.setText(lists.get(position).hirePurchase);
        }
        // Same rule for the amount field, but it is formatted with Utils.df instead of
        // Utils.mPlanDf.
        if (!TextUtils.isEmpty(lists.get(position).hireMoney)) {
            try {
                holder.mHireMoney.setText(Utils.df.format(Double.valueOf(lists.get(position).hireMoney)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.mHireMoney.setText(lists.get(position).hireMoney);
            }
        } else {
            holder.mHireMoney.setText(lists.get(position).hireMoney);
        }
        holder.mProportionSettingEdit.setText(lists.get(position).remark);
        // The three totals are numeric fields formatted with mPlanDf and prefixed with the yuan
        // sign. They are not parsed from text, so they need no try/catch.
        holder.mInstallment.setText("¥"+Utils.mPlanDf.format(lists.get(position).fqMoeny));
        holder.mFixed.setText("¥"+Utils.mPlanDf.format(lists.get(position).gdMoeny));
        holder.mAggregate.setText("¥"+Utils.mPlanDf.format(lists.get(position).hjMoeny));
        return convertView;
    }

    class ViewHolder {
        public TextView mProportion;
        public EditText mHirepurchase;
        public EditText mHireMoney;
        public EditText mProportionSettingEdit;
        public TextView mInstallment;
        public TextView mFixed;
        public TextView mAggregate;
    }

    /**
     * Stays null until setOprationListener is called, and every watcher checks it first, so edits
     * made before that are dropped.
     */
    private OperationProportionInfo icallBack = null;

    /**
     * input and end carry the proportion field's text and endMoney the amount field's text. Each
     * passes the row position read from the field's tag.
     */
    public interface OperationProportionInfo {// 接口
        void input(int position, String input);

        void end(int position, String endInput);

        void endMoney(int position, String endInput);
    }

    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (icallBack != null) {
                // Reports the full new text, not just the changed span.
                int id = (Integer) holder.mHirepurchase.getTag();
                icallBack.input(id, s.toString());

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (icallBack != null) {
                // This also calls input, but with the text before the change. One keystroke
                // therefore gives input(old), input(new) and then end(new).
                int id = (Integer) holder.mHirepurchase.getTag();
                icallBack.input(id, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int id = (Integer) holder.mHirepurchase.getTag();
                icallBack.end(id, s.toString());
            }
        }
    }
    /**
     * 金额
     */
    private class AttMoneyWatcher implements TextWatcher {
        ViewHolder holder;

        public AttMoneyWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        /**
         * 输入文本之后调用
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged reports for the amount field, so each change yields a single
            // endMoney call with the full text.
            if (icallBack != null) {
                int id = (Integer) holder.mHireMoney.getTag();
                icallBack.endMoney(id, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Keeps at most two digits after the decimal point, and turns a leading "." into "0.". It must
     * be attached to the same EditText passed to the constructor, because the leading-dot case
     * rewrites that field directly.
     */
    public static class InputMoney implements InputFilter {
        private EditText money;

        public InputMoney(EditText money) {
            this.money = money;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A lone "." typed at the very start rewrites the field with a "0" in front, for
            // example ".5" becomes "0.5".
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + source + dest);

            }
            // The check applies once the existing text has two or more digits after the dot. For
            // "1.25" the length is 4 and the dot is at 1, so 4 - 1 = 3 > 2. An insert at index 2,
            // 3 or 4 leaves fewer than 3 characters after it, so it is rejected with "". An insert
            // at index 0 or 1 is kept.
            if (dest.toString().indexOf(".") != -1 && dest.length() - dest.toString().indexOf(".") > 2) {
                if (dest.length() - dstart < 3)//只有小数点后两位才需要过滤，还要重新判定是哪一位
                    return "";
            }
            return null;
        }
    }
    /**
     * The last listener set replaces any earlier one. Passing null stops all callbacks.
     */
    public void setOprationListener(OperationProportionInfo callBack) {
        this.icallBack = callBack;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocas) {
        // Only the proportion field registers this listener, and the id check guards against other
        // views.
        if (view.getId() == R.id.rece_proportion_edit) {
            if (lists.size() == 0) {
                return;
            }
            EditText ed = (EditText) view;
            ed.getText().toString();
            int tag = (Integer)ed.getTag();
            ProportionInfo projectInfo = lists.get(tag);
            // isInputPurchase is 1 while the row's proportion field has focus and 0 after it loses
            // focus. The position comes from the tag set in getView.
            if (hasFocas) {
                projectInfo.isInputPurchase = 1;

            } else {
                projectInfo.isInputPurchase = 0;
            }
            lists.set(tag, projectInfo);
        }
    }
}
