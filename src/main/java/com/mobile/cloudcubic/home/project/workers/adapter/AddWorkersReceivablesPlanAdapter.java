/*
 * Binds a list of CustomAttrs form fields into RecyclerView rows and relays user actions to one
 * AddCustomerItemClickListener. Each row is either an editable EditText or a read-only label, plus
 * an auxiliary cell. onBindViewHolder stores the row's position as a tag on the root view, the
 * edit and the auxiliary cell, and the click, focus and text callbacks read that tag back to find
 * their item. Typing writes nothing into the list except on the payRate row, which is clamped to
 * 100 in place. Other typed text reaches the caller only through onInputContent, so the listener
 * must store it.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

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
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

public class AddWorkersReceivablesPlanAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    private List<CustomAttrs> lists;
    /**
     * Passed back with every callback, and used to post notifications while a layout pass is
     * running.
     */
    private RecyclerViewRelease mRecyView;
    /**
     * May stay null; every callback site checks it first, so without a listener the adapter only
     * displays data.
     */
    private AddCustomerItemClickListener mListener;

    public AddWorkersReceivablesPlanAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    /**
     * All rows share one layout; onBindViewHolder decides the field kind by showing or hiding
     * parts of it.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = inflate(R.layout.home_project_dynamic_repair_add_repair_order_item, parent);
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder mHolder = (ViewHolder) holder;
        CustomAttrs object = lists.get(position);
        // The root's tag lets onClick report this row's position to onItemClick.
        mHolder.view.setTag(position);
        mHolder.view.setOnClickListener(this);
        // One watcher is added per view holder and kept across binds; it reads the position from
        // the edit's tag, so it reports the current row.
        if (mHolder.textWatcher == null) {
            mHolder.textWatcher = new AttTextWatcher(mHolder);
            mHolder.inputEdit.addTextChangedListener(mHolder.textWatcher);
        }
        // The tag must be set before the setText further down, because setText fires the shared
        // watcher, which then reports this row's bound text through onInputContent.
        mHolder.inputEdit.setTag(position);
        mHolder.inputEdit.setOnFocusChangeListener(this);
        mHolder.inputEdit.setTag(position);

        // isShow == 1 hides the row; the else branch is needed because a reused holder may have
        // been collapsed while bound to another row.
        if (object.isShow == 1) {
            mHolder.setVisibility(false);
        } else {
            mHolder.setVisibility(true);
        }
        mHolder.nameTv.setText(object.name);
        mHolder.nameMultilineTv.setText(object.name);
        // Values 1 and 2 both mark the field as required; INVISIBLE rather than GONE keeps the
        // marker's space in the layout.
        if ((object.isRequired == 1) || (object.isRequired == 2)) {
            mHolder.requiredTx.setVisibility(View.VISIBLE);
            mHolder.requiredMultilineTx.setVisibility(View.VISIBLE);
        } else {
            mHolder.requiredTx.setVisibility(View.INVISIBLE);
            mHolder.requiredMultilineTx.setVisibility(View.INVISIBLE);
        }
        if (object.isinput == 1) {
            // Filters and minimum lines are reset first so a recycled holder does not keep a limit
            // from a previously bound row.
            mHolder.inputEdit.setFilters(new InputFilter[]{});
            mHolder.inputEdit.setMinLines(1);
            // keyId 2 caps input at 11 digits; type 9 gets a decimal keypad with the
            // CustomViewUtils filter; type 2 becomes a text area of at least 5 lines.
            if (object.keyId == 2) {
                mHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (object.type == 9) {
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                mHolder.inputEdit.setFilters(filters);
                mHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                mHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (object.type == 2) {
                    mHolder.inputEdit.setMinLines(5);
                    mHolder.inputEdit.setSingleLine(false);
                }
            }
            mHolder.inputEdit.setVisibility(View.VISIBLE);
            mHolder.lableTx.setVisibility(View.GONE);
        } else {
            mHolder.inputEdit.setVisibility(View.GONE);
            mHolder.lableTx.setVisibility(View.VISIBLE);
        }
        mHolder.auxiliaryTx.setHint(null);// the cell is the row's arrow: inputEdit or lableTx hints the value (请选择变更费), a computed row (直接费) shows none
        // type 2 uses the stacked title layout with left-aligned input to suit the multi-line
        // area; other types keep name and value on one line with the value right-aligned.
        if (object.type == 2) {
            mHolder.titleLinear.setVisibility(View.GONE);
            mHolder.titleMultilineLinear.setVisibility(View.VISIBLE);
            mHolder.inputEdit.setGravity(Gravity.LEFT);
        } else {
            mHolder.titleLinear.setVisibility(View.VISIBLE);
            mHolder.titleMultilineLinear.setVisibility(View.GONE);
            mHolder.inputEdit.setGravity(Gravity.RIGHT);
        }
        // editStatus 1 colors the not-editable block; every other value sets it transparent, so a
        // recycled row loses a previous tint.
        if (object.editStatus == 1) {
            mHolder.mNotEditableLinear.setBackgroundColor(ContextCompat.getColor(context, R.color.purpose_line_color_e6));
        } else {
            mHolder.mNotEditableLinear.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        // The label and the edit get the same hint and text, since which of them is visible
        // depends on isinput.
        mHolder.lableTx.setHint(object.inputHint);
        mHolder.lableTx.setText(object.inputStr);
        mHolder.inputEdit.setHint(object.inputHint);
        mHolder.inputEdit.setText(object.inputStr);
        mHolder.auxiliaryTx.setText(object.auStr);
        mHolder.auxiliaryTx.setBackgroundResource(object.auIcon);
        // The tag lets onClick route this cell to onAuxiliaryClick with the bound position.
        mHolder.auxiliaryTx.setTag(position);
        mHolder.auxiliaryTx.setOnClickListener(this);

        // Only the row at index 10 gets a full-width separator 10 tall with no margin; every other
        // row gets a 0.5 line inset 10 from the left, both sizes passed through Utils.dip2px.
        if ((position == 10)) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, mHolder.line);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), mHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, mHolder.line);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), mHolder.line);
        }

        // The last row never shows a separator; with exactly 11 rows this hides the index-10 band,
        // because index 10 is then the last row.
        if (position == (lists.size() - 1)) {
            mHolder.line.setVisibility(View.GONE);
        } else {
            mHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The auxiliary cell is recognized by its view id; any other registered view is the row
        // root, and both carry the bound position as their tag.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx:
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (Integer) v.getTag());
                }
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        View line;
        LinearLayout titleMultilineLinear;
        LinearLayout titleLinear;
        LinearLayout mNotEditableLinear;
        TextView nameTv;
        TextView requiredTx;
        TextView nameMultilineTv;
        TextView requiredMultilineTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;
        AttTextWatcher textWatcher;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_view);
            titleMultilineLinear = (LinearLayout) view.findViewById(R.id.title_multiline_linear);
            titleLinear = (LinearLayout) view.findViewById(R.id.title_linear);
            mNotEditableLinear = (LinearLayout) view.findViewById(R.id.not_editable_linear);
            nameTv = (TextView) view.findViewById(R.id.name_tx);
            requiredTx = (TextView) view.findViewById(R.id.required_tx);
            nameMultilineTv = (TextView) view.findViewById(R.id.name_multiline_tx);
            requiredMultilineTx = (TextView) view.findViewById(R.id.required_multiline_tx);
            inputEdit = (EditText) view.findViewById(R.id.input_edit);
            lableTx = (TextView) view.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) view.findViewById(R.id.auxiliary_view_tx);
            this.view = view;
        }

        /**
         * Hiding sets GONE and shrinks the layout params to 0 by 0 so the collapsed row takes no
         * space; showing restores full width and wrapped height. The params are written back in
         * both cases so the change takes effect.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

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
            // The position comes from the edit's current tag, so the watcher follows its holder as
            // it is rebound to other rows; keyName must not be null.
            int position = (int) holder.inputEdit.getTag();
            // On the payRate row, any value that Utils.setDouble reads as above 100 is replaced in
            // the item by 100.0. The row is then rebound, which overwrites the edit's text, and a
            // toast explains the limit.
            if (lists.get(position).keyName.equals("payRate")) {
                if (Utils.setDouble(s.toString()) > 100) {
                    CustomAttrs customAttrs = lists.get(position);
                    customAttrs.inputStr = String.valueOf(100.0);
                    lists.set(position, customAttrs);
                    // RecyclerView rejects notifyItemChanged while it is computing a layout, so in
                    // that case the notification is posted to run after the pass.
                    if (mRecyView.isComputingLayout()) {
                        mRecyView.post(new Runnable() {
                            public void run() {
                                notifyItemChanged(position);
                            }
                        });
                    } else {
                        notifyItemChanged(position);
                    }
                    ToastUtils.showShortCenterToast(context, "比例不能超过100%");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This fires both for typing and for the setText in onBindViewHolder, so the listener
            // also receives each row's bound text.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                if (((lists.get(position).isinput == 1) && (lists.get(position).keyId != 13)) || (lists.get(position).keyId != 14)) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // A mobile lookup is requested only when the keyId 3 field holds exactly 11
                // characters; 10 or 12 characters send nothing.
                if ((s.length() == 11) && (lists.get(position).keyId == 3)) {
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Guards against a focus change arriving after the list shrank, when the tag may point
        // past the end.
        if (lists.size() == 0) {
            return;
        }
        EditText editText = (EditText) v;
        int index = (int) editText.getTag();
        if (lists.size() <= index) {
            return;
        }
        // Only losing focus on the payRate row asks the listener to validate it; gaining focus, or
        // any other row, does nothing.
        if (!hasFocus && lists.get(index).keyName.equals("payRate")) {
            if (mListener != null) {
                mListener.onContentCheck(mRecyView, index);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each callback carries the RecyclerViewRelease, so one implementation can serve several
     * lists, plus the position read from a view tag.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mRecyView, int position);

        void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position);

        void onInputContent(RecyclerViewRelease mRecyView, int position, String content);

        void onMobileRequest(RecyclerViewRelease mRecyView, int position, String content);

        void onContentCheck(RecyclerViewRelease mRecyView, int position);
    }
}
