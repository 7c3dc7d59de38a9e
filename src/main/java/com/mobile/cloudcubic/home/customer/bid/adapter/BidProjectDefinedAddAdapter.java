/*
 * Renders a list of BidCustomAttrs as a RecyclerView form in which each entry is either a section
 * title row or an input field row. Binding reads each entry's flags to choose the row's input
 * mode, filters, layout, colours and divider. It also tags views with the adapter position, so
 * later taps and text changes can be traced back to the entry they belong to. Row taps, taps on
 * the auxiliary view and edits in the input are forwarded to an AddCustomerItemClickListener
 * together with the RecyclerViewRelease given at construction. Until a listener is set, every
 * event is silently dropped.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

/**
 * @description:投标阶段自定义属性适配器
 */
public class BidProjectDefinedAddAdapter extends RecycleAdapter implements View.OnClickListener {
    private Context context;
    /**
     * The same list handed to the superclass; binding and the text watcher index into it by
     * adapter position, so it must stay in step with what the adapter displays.
     */
    private List<BidCustomAttrs> lists;
    private AddCustomerItemClickListener mListener;
    private RecyclerViewRelease mRecyView;

    /**
     * May be called at any time; every callback site checks the listener for null at the moment
     * the event happens.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The recyclerView argument is not attached to anything here; it is only passed back to the
     * listener in each callback.
     */
    public BidProjectDefinedAddAdapter(Context context, List<BidCustomAttrs> listDate, RecyclerViewRelease recyclerView) {
        super(context, listDate);
        this.context = context;
        this.lists = listDate;
        this.mRecyView = recyclerView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_new_item, parent);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        ViewHolder myViewHolder = (ViewHolder) holder;
        // Views are reused, so every branch below sets each property it touches on both sides;
        // otherwise a recycled row would keep a previous entry's state.
        BidCustomAttrs bidCustomAttr = lists.get(position);
        // The row's tag carries the position that onClick hands to onItemClick.
        myViewHolder.view.setTag(position);
        myViewHolder.view.setOnClickListener(this);
        // The entry's code is stored as the tag of the non-editable layout; nothing in this
        // adapter reads it back.
        myViewHolder.mNotEditableLinear.setTag(bidCustomAttr.code);
        // Entries with isShow equal to 1 are collapsed to zero size; any other value shows the
        // row.
        myViewHolder.setVisibility(bidCustomAttr.isShow == 1 ? false : true);
        // Title rows show only the section name. The field layouts are hidden and the divider gets
        // zero height; the sort label appears only for the title whose id is 9.
        if (bidCustomAttr.isTitle == 1) {
            myViewHolder.parentLinear.setVisibility(View.VISIBLE);
            myViewHolder.parentNameTx.setText(bidCustomAttr.name);
            myViewHolder.mNotEditableLinear.setVisibility(View.GONE);
            myViewHolder.unitLinear.setVisibility(View.GONE);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0), myViewHolder.line);
            if (bidCustomAttr.id == 9) {
                myViewHolder.sortTx.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.sortTx.setVisibility(View.GONE);
            }
        } else {
            // A watcher is attached on the first bind of a field row.
            if (myViewHolder.textWatcher == null) {
                myViewHolder.textWatcher = new AttTextWatcher(myViewHolder);
                myViewHolder.inputEdit.addTextChangedListener(myViewHolder.textWatcher);
            }
            // Set before setText below, because setText fires the watcher, which reads this tag to
            // find its entry.
            myViewHolder.inputEdit.setTag(position);
            myViewHolder.nameTv.setText(bidCustomAttr.name);
            myViewHolder.nameMultilineTv.setText(bidCustomAttr.name);
            // Required markers use INVISIBLE rather than GONE so they still take up space and
            // names stay aligned between required and optional rows.
            if (bidCustomAttr.isRequired == 1 || bidCustomAttr.isRequired == 2) {
                myViewHolder.requiredTx.setVisibility(View.VISIBLE);
                myViewHolder.requiredMultilineTx.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.requiredTx.setVisibility(View.INVISIBLE);
                myViewHolder.requiredMultilineTx.setVisibility(View.INVISIBLE);
            }
            if (bidCustomAttr.isinput == 1) {
                // Clears any length or decimal filter and the line count left over from an earlier
                // entry bound to this reused holder.
                myViewHolder.inputEdit.setFilters(new InputFilter[]{});
                myViewHolder.inputEdit.setMinLines(1);
                // keyId 42 limits input to 11 characters of digits. Type 9 uses the decimal filter
                // from CustomViewUtils with decimal number input. Other types get plain text, and
                // type 2 becomes a five-line multi-line box.
                if (bidCustomAttr.keyId == 42) {
                    InputFilter[] inputFilters = {new InputFilter.LengthFilter(11)};
                    myViewHolder.inputEdit.setFilters(inputFilters);
                    myViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (bidCustomAttr.type == 9) {
                    InputFilter[] inputFilters = {new CustomViewUtils().getFilter()};
                    myViewHolder.inputEdit.setFilters(inputFilters);
                    myViewHolder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                } else {
                    myViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (bidCustomAttr.type == 2) {
                        myViewHolder.inputEdit.setMinLines(5);
                        myViewHolder.inputEdit.setSingleLine(false);
                    }
                }
                myViewHolder.inputEdit.setVisibility(View.VISIBLE);
                myViewHolder.lableTx.setVisibility(View.GONE);
            } else {
                myViewHolder.inputEdit.setVisibility(View.GONE);
                myViewHolder.lableTx.setVisibility(View.VISIBLE);
            }
            // editStatus 0 only greys the text; nothing here disables the input or the click
            // handling.
            if (bidCustomAttr.editStatus == 0) {
                myViewHolder.lableTx.setTextColor(ContextCompat.getColor(context, R.color.purpose_undertone_color_BABABA));
                myViewHolder.inputEdit.setTextColor(ContextCompat.getColor(context, R.color.purpose_undertone_color_BABABA));
            } else {
                myViewHolder.lableTx.setTextColor(ContextCompat.getColor(context, R.color.purpose_important_color_212121));
                myViewHolder.inputEdit.setTextColor(ContextCompat.getColor(context, R.color.purpose_important_color_212121));
            }
            // Type 2 swaps in the stacked title layout and aligns input to the start; every other
            // type keeps the one-line title with right-aligned input.
            if (bidCustomAttr.type == 2) {
                myViewHolder.titleLinear.setVisibility(View.GONE);
                myViewHolder.titleMultilineLinear.setVisibility(View.VISIBLE);
                myViewHolder.inputEdit.setGravity(Gravity.START);
            } else {
                myViewHolder.titleLinear.setVisibility(View.VISIBLE);
                myViewHolder.titleMultilineLinear.setVisibility(View.GONE);
                myViewHolder.inputEdit.setGravity(Gravity.RIGHT);
            }
            myViewHolder.lableTx.setHint(bidCustomAttr.inputHint);
            myViewHolder.lableTx.setText(bidCustomAttr.inputStr);
            myViewHolder.inputEdit.setHint(bidCustomAttr.inputHint);
            myViewHolder.inputEdit.setText(bidCustomAttr.inputStr);
            myViewHolder.auxiliaryTx.setText(bidCustomAttr.auStr);
            myViewHolder.auxiliaryTx.setBackgroundResource(bidCustomAttr.auIcon);
            myViewHolder.auxiliaryTx.setTag(position);
            myViewHolder.auxiliaryTx.setOnClickListener(this);
            // Children of parent 9 show inputStr in the unit layout and hide the usual
            // non-editable layout; other rows clear that text so a reused holder shows nothing
            // stale.
            if (bidCustomAttr.parentId == 9) {
                myViewHolder.checkUnitCountTx.setText(bidCustomAttr.inputStr);
                myViewHolder.unitLinear.setVisibility(View.VISIBLE);
                myViewHolder.mNotEditableLinear.setVisibility(View.GONE);
            } else {
                myViewHolder.checkUnitCountTx.setText("");
                myViewHolder.unitLinear.setVisibility(View.GONE);
                myViewHolder.mNotEditableLinear.setVisibility(View.VISIBLE);
            }

            myViewHolder.parentLinear.setVisibility(View.GONE);
            // isHeightLine 1 turns the divider into a full-width 12dp gap; otherwise it is a 0.5dp
            // line indented 12dp from the left.
            if (bidCustomAttr.isHeightLine == 1) {
                DynamicView.dynamicMarginLinear(0, 0, 0, 0, myViewHolder.line);
                DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 12), myViewHolder.line);
            } else {
                DynamicView.dynamicMarginLinear(Utils.dip2px(context, 12), 0, 0, 0, myViewHolder.line);
                DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5f), myViewHolder.line);
            }
            // The last entry drops its divider, so with 5 entries only position 4 has none.
            if (position == (lists.size() - 1)) {
                myViewHolder.line.setVisibility(View.GONE);
            } else {
                myViewHolder.line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The auxiliary view and the row each carry their own position tag, so the view id alone
     * decides which callback runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.auxiliary_view_tx) {
            if (mListener != null) {
                mListener.onItemClick(mRecyView, (Integer) v.getTag());
            }
        } else {
            if (mListener != null) {
                mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
            }
        }
    }

    /**
     * Looks up all child views once when the holder is created; the watcher field stays null until
     * the first field-row bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        View line;
        LinearLayout parentLinear;
        TextView parentNameTx;
        TextView sortTx;
        //不需要编辑
        LinearLayout mNotEditableLinear;//非编辑布局
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        LinearLayout unitLinear;//单位合价布局
        TextView checkUnitCountTx;
        //需要多行编辑
        LinearLayout titleMultilineLinear;//多行
        TextView nameMultilineTv;
        TextView requiredMultilineTx;
        LinearLayout titleLinear;//单行
        TextView auxiliaryTx;
        AttTextWatcher textWatcher;

        public ViewHolder(View view) {
            super(view);
            this.line = view.findViewById(R.id.line_view);
            this.parentLinear = view.findViewById(R.id.parent_linear);
            this.titleMultilineLinear = view.findViewById(R.id.title_multiline_linear);
            this.titleLinear = view.findViewById(R.id.title_linear);
            this.mNotEditableLinear = view.findViewById(R.id.not_editable_linear);
            this.unitLinear = view.findViewById(R.id.unit_linear);
            this.parentNameTx = view.findViewById(R.id.parent_name_tx);
            this.sortTx = view.findViewById(R.id.edit_sort_tx);
            this.nameTv = view.findViewById(R.id.name_tx);
            this.requiredTx = view.findViewById(R.id.required_tx);
            this.nameMultilineTv = view.findViewById(R.id.name_multiline_tx);
            this.requiredMultilineTx = view.findViewById(R.id.required_multiline_tx);
            this.inputEdit = view.findViewById(R.id.input_edit);
            this.lableTx = view.findViewById(R.id.lable_tx);
            this.auxiliaryTx = view.findViewById(R.id.auxiliary_view_tx);
            this.checkUnitCountTx = view.findViewById(R.id.check_unit_count_tx);
            this.view = view;
        }

        /**
         * Setting only GONE is not relied on: a hidden row's params are also set to 0×0 so it
         * takes no space. Showing restores match-parent width and wrap-content height, because the
         * same holder may be bound to a hidden entry later.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stays attached to its holder's EditText for the holder's lifetime, so it always reads the
     * current entry through the tag instead of keeping a position of its own.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * This also runs when binding calls setText, so the listener can receive a row's existing
         * value as well as user edits.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Input content is reported only for entries with isinput 1, excluding keyId 13
                // and 14.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13
                        && lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // Separate from the check above, so one edit can fire both callbacks. For example,
                // typing the 11th character into a keyId 3 input row calls onInputContent and then
                // onMobileRequest; at 10 or 12 characters only onInputContent runs.
                if (s.length() == 11
                        && (lists.get(position).keyId == 3 || lists.get(position).keyId == 9 || lists.get(position).keyId == 19)) {
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }

            }
        }
    }

    /**
     * onItemClick and onAuxiliaryClick come from taps; onInputContent and onMobileRequest come
     * from the watcher. Each receives the adapter's RecyclerViewRelease and the entry's position
     * in the list.
     */
    public interface AddCustomerItemClickListener {
        public void onItemClick(RecyclerViewRelease recyclerView, int position);

        public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position);

        public void onInputContent(RecyclerViewRelease recyclerView, int position, String inputStr);

        public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String phone);
    }

}
