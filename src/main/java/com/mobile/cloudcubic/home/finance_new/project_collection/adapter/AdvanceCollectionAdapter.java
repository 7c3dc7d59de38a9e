/*
 * Shows one editable advance-payment row per BillReceipt and keeps three on-screen amounts per row
 * consistent: the order amount (price), the discount (money) and the entered amount (number).
 * getView binds each row and attaches focus listeners. When a field loses focus, its value is
 * written back to the item where applicable, calculation adjusts the other fields, and the
 * OperationCostStructure listener receives onFocus. Clicks and every text change in the number
 * field are also sent to that listener by row position. Events raised while no listener is set are
 * dropped.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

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
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * description：新建收款单设置预收款适配器
 */
public class AdvanceCollectionAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference: getCount and every bind read it, and the price and discount focus
     * handlers write thisOrderMoney and discountPrice straight into its items.
     */
    private List<BillReceipt> mList;
    private LayoutInflater mInflater;

    public AdvanceCollectionAdapter(Context context, List<BillReceipt> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The text watcher is attached only when the view is first inflated. Attaching it again on
        // reuse would stack watchers and report input/end several times per keystroke.
        if (view == null) {
            view = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_advance_collection_order_list_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = view.findViewById(R.id.materials_list_item_relative);
            holder.deleteLinear = view.findViewById(R.id.delete_linear);
            holder.delete = view.findViewById(R.id.delete_view);
            holder.delete_tx = view.findViewById(R.id.delete_tx);

            holder.hintTx = view.findViewById(R.id.hint_tx);
            holder.model = view.findViewById(R.id.material_model);
            holder.price = view.findViewById(R.id.order_money);
            holder.money = view.findViewById(R.id.discount_money);
            holder.number = view.findViewById(R.id.material_number);
            holder.mAddNodeLinear = view.findViewById(R.id.add_node_linear);


            // The number field's tag carries the row position so the shared AttTextWatcher can
            // report which row changed. The reuse branch refreshes the tag because a recycled view
            // may now show a different row.
            holder.number.setTag(position);
            holder.number.addTextChangedListener(new AttTextWatcher(holder));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.number.setTag(position);
        }

        // Row 0 shows the bare label, and later rows append their index, so row 2 reads as the
        // label followed by 2.
        holder.hintTx.setText("预收款"+(position > 0 ? position : ""));
        holder.model.setText(mList.get(position).projectName);

        holder.price.setText(mList.get(position).thisOrderMoney + "");
        final ViewHolder finalHolder = holder;
        // Focus listeners are replaced on every bind, so each one captures the position and holder
        // of the current bind.
        holder.price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on losing focus with non-empty text: the text is parsed with
                // Double.valueOf, stored as thisOrderMoney, then calculation runs with type 1.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(finalHolder.price.getText().toString())) {
                        mList.get(position).thisOrderMoney = Double.valueOf(finalHolder.price.getText()
                                .toString());
                        calculation(finalHolder.price, finalHolder.money, finalHolder.number, 1);
                        if (icallBack != null) {
                            icallBack.onFocus();
                        }
                    }

                }

            }
        });

        holder.money.setText(mList.get(position).discountPrice + "");
        holder.money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(finalHolder.money.getText().toString())) {
                        mList.get(position).discountPrice = Double.valueOf(
                                finalHolder.money.getText().toString());
                        calculation(finalHolder.price, finalHolder.money, finalHolder.number, 2);
                        if (icallBack != null) {
                            icallBack.onFocus();
                        }
                    }
                }
            }
        });
        holder.number.setText(mList.get(position).thisInputMoney + "");
        // Unlike the other two fields, this handler stores nothing in the list item; it only runs
        // calculation with type 3 and then reports onFocus.
        holder.number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(finalHolder.number.getText().toString())) {
                        calculation(finalHolder.price, finalHolder.money, finalHolder.number, 3);
                        if (icallBack != null) {
                            icallBack.onFocus();
                        }
                    }
                }
            }
        });
        holder.model.setTag(position);
        holder.model.setOnClickListener(this);
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        // Only the last row shows the add link, and visibility is set in both branches because a
        // recycled view may carry the state of another row.
        if (position == mList.size() - 1) {
            holder.mAddNodeLinear.setVisibility(View.VISIBLE);
        } else {
            holder.mAddNodeLinear.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Derives one amount from the other two using price = money + number, reading each field
     * through Utils.setDouble. If price is 0 it becomes money + number; otherwise, if money is 0
     * it becomes price - number; otherwise, if number is 0 it becomes price - money. When all
     * three are nonzero, type 1 changes nothing, type 2 recomputes number and type 3 recomputes
     * money. Example: price 1000, money 200, number 0 gives number 800; editing money to 300 (type
     * 2) then gives number 700.
     */
    private void calculation(EditText price, EditText money, EditText number, int type) {
        if (Utils.setDouble(price.getText().toString()) == 0) {
            // A blank field is filled only when both other fields are nonzero, so with two zero
            // fields nothing changes. Only the EditTexts change here; setting number's text also
            // fires AttTextWatcher.
            if (Utils.setDouble(money.getText().toString()) != 0 && Utils.setDouble(
                    number.getText().toString()) != 0) {
                price.setText((Utils.setDouble(money.getText().toString()) + Utils.setDouble(
                        number.getText().toString())) + "");
            }
        } else {
            if (Utils.setDouble(money.getText().toString()) == 0) {
                if (Utils.setDouble(price.getText().toString()) != 0 && Utils.setDouble(
                        number.getText().toString()) != 0) {
                    money.setText((Utils.setDouble(price.getText().toString()) - Utils.setDouble(
                            number.getText().toString())) + "");
                }
            } else {
                if (Utils.setDouble(number.getText().toString()) == 0) {
                    if (Utils.setDouble(price.getText().toString()) != 0 && Utils.setDouble(
                            money.getText().toString()) != 0) {
                        number.setText((Utils.setDouble(price.getText().toString()) - Utils.setDouble(
                                money.getText().toString())) + "");
                    }
                } else {
                    if (type != 1) {
                        if (Utils.setDouble(money.getText().toString()) != 0 && Utils.setDouble(
                                number.getText().toString()) != 0) {
                            if (type == 2) {
                                number.setText((Utils.setDouble(price.getText().toString()) - Utils.setDouble(
                                        money.getText().toString())) + "");
                            } else {
                                money.setText((Utils.setDouble(price.getText().toString()) - Utils.setDouble(
                                        number.getText().toString())) + "");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries its row position as tag, which is passed to the matching
        // listener method.
        switch (v.getId()) {
            case R.id.add_node_linear:
                if (icallBack != null) {
                    icallBack.add((Integer) v.getTag());
                }
                break;
            // A delete is forwarded only when the tagged position is the last row, so entries can
            // only be removed from the end.
            case R.id.delete_linear:
                if (icallBack != null
                        && (int) v.getTag() == mList.size() - 1) {
                    icallBack.delete((Integer) v.getTag());
                }
                break;
            case R.id.material_model:
                if (icallBack != null) {
                    icallBack.edit((Integer) v.getTag());
                }
                break;
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent((Integer) v.getTag());
                }
                break;
        }
    }

    /**
     * Null until setOprationListener is called; every call site checks for null first.
     */
    private OperationCostStructure icallBack = null;

    /**
     * add, edit, itemIntent and delete receive a row position; input and end receive a position
     * plus the number field's text; onFocus follows a focus-loss recalculation.
     */
    public interface OperationCostStructure {
        void add(int position);

        void edit(int position);

        void itemIntent(int position);

        void delete(int position);

        void input(int position, String text);

        void end(int position, String text);

        void onFocus();
    }

    public void setOprationListener(OperationCostStructure listener) {
        this.icallBack = listener;
    }

    class ViewHolder {
        public View mMaterialsListItemRelative;
        public LinearLayout deleteLinear;
        public View delete;
        public TextView delete_tx;

        public TextView hintTx, model;
        public EditText price, money, number;
        public LinearLayout mAddNodeLinear;
    }

    /**
     * Reads the position from the number field's tag at event time rather than storing it, so it
     * stays correct after recycling. One edit yields input with the old text, input with the new
     * text, then end with the final text. It also fires when getView or calculation call setText.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }

}
