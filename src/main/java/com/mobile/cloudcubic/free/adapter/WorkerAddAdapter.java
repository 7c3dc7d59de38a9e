/*
 * Binds a list of CustomAttrs form fields into RecyclerView rows, each holding a name label, a
 * required marker, either an EditText or a read-only label, an auxiliary button and a divider.
 * onBindViewHolder reads each field's isShow, isRequired, isinput, type, keyId and keyName to
 * decide which views show and which input type, filters and line count the EditText gets. Row
 * clicks, auxiliary clicks, focus loss, text edits and 11-character entries all go to the one
 * AddCustomerItemClickListener set through setOnItemClickListener, together with the
 * RecyclerViewRelease given to the constructor. The row position travels through view tags set
 * during binding and read back in onClick, onFocusChange and the text watcher.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

public class WorkerAddAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private List<CustomAttrs> lists;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; every callback path checks it and drops the
     * event while it is null.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * Passed unchanged as the first argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;

    public WorkerAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);

        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.free_staff_addworker_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position,int ty) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CustomAttrs info = lists.get(position);

        // The root view's tag carries the position that onClick hands to onItemClick.
        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);

        // One watcher is added per holder on its first bind; it reads the current tag, so it
        // reports the position now shown.
        if (viewHolder.watcher == null) {
            viewHolder.watcher = new AttTextWatcher(viewHolder);
            viewHolder.inputEdit.addTextChangedListener(viewHolder.watcher);
        }
        // Set before setText below, so the watcher, which reads this tag, assigns the text change
        // from binding to this row.
        viewHolder.inputEdit.setTag(position);
        viewHolder.inputEdit.setOnFocusChangeListener(this);
        viewHolder.inputEdit.setTag(position);
        // An isShow of 1 collapses the row to zero size; any other value restores it, which also
        // undoes a collapse left on a reused holder.
        if (info.isShow == 1) {
            viewHolder.setVisibility(false);
        } else {
            viewHolder.setVisibility(true);
        }

        viewHolder.nameTv.setText(info.name);
        // Reset on every bind so that only rows with keyId 321, set below, keep the wuseback
        // background after a holder is reused.
        viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // An isRequired of 1 or 2 shows the marker with an 80dp name. Otherwise keyId 32 or 2019
        // hides the marker and widens the name to 150dp, 321 does the same on the wuseback
        // background, and any other field keeps the marker's space with INVISIBLE at 80dp.
        if (info.isRequired == 1 || info.isRequired == 2) {
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 80));
        } else {
            if ((info.keyId == 32) || (info.keyId == 2019)) {
                viewHolder.requiredTx.setVisibility(View.GONE);
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 150));
            } else if (info.keyId == 321) {
                viewHolder.requiredTx.setVisibility(View.GONE);
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 150));
                viewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.wuseback));
            } else {
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 80));
                viewHolder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }

        if (info.isinput == 1) {
            // Filters and minimum lines are reset first because the holder may have shown a
            // different field, and the branches below set only what their own field needs.
            viewHolder.inputEdit.setFilters(new InputFilter[]{});
            viewHolder.inputEdit.setMinLines(1);
            // The first matching branch wins: type 109 or keyId 1500/1700 get a decimal number
            // keyboard with the CustomViewUtils filter, and keyId 5005 gets an email keyboard.
            // After that, keyName picks the number, ID card or phone setup, and any other field
            // gets plain text.
            if ((info.type == 109) || (info.keyId == 1500) || (info.keyId == 1700)) {
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                viewHolder.inputEdit.setFilters(filters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (info.keyId == 5005) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if ((info.keyName.equals("securitycard")) || (info.keyName.equals("bankaccount"))) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (info.keyName.equals("idCard")) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener limits typed characters to digits and x in either case,
                // and the length filter caps input at 18 characters.
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else if (info.keyName.equals("mobile") || (info.keyName.equals("emergencytelephone")) || (info.keyName.equals("emergencytelephone2"))) {
                // Phone fields accept at most 13 characters on a phone keypad.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Type 2 becomes a five-line multi-line box; keyId 2005 is multi-line without a
                // minimum height.
                if (info.type == 2) {
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                } else if (info.keyId == 2005) {
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            // Even input fields show the label instead of the EditText for keyId 2007 and 321
            // (grey text) and for keyId 16 (dark text), so these can't be typed into.
            if ((info.keyId == 2007) || (info.keyId == 321)) {
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.lableTx.setTextColor(context.getResources()
                        .getColor(R.color.purpose_auxiliary_color_9e9e9e));
            } else {
                if (info.keyId == 16) {
                    viewHolder.inputEdit.setVisibility(View.GONE);
                    viewHolder.lableTx.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.inputEdit.setVisibility(View.VISIBLE);
                    viewHolder.lableTx.setVisibility(View.GONE);
                }
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            }
        } else {
            // Non-input fields always show the dark read-only label.
            viewHolder.inputEdit.setVisibility(View.GONE);
            viewHolder.lableTx.setVisibility(View.VISIBLE);
            viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
        // Both views get the same hint and text, so whichever one is visible shows the stored
        // value.
        viewHolder.lableTx.setHint(info.inputHint);
        viewHolder.lableTx.setText(info.inputStr);
        viewHolder.inputEdit.setHint(info.inputHint);
        // setText fires the watcher attached above, so binding an input row can report
        // info.inputStr back through onInputContent. If that value is 11 characters long on keyId
        // 1002, 1011 or 1017, it also goes out through onMobileRequest.
        viewHolder.inputEdit.setText(info.inputStr);
        viewHolder.auxiliaryTx.setText(info.auStr);
        // The auxiliary button is hidden when auIcon is the transparent drawable; its background
        // is set from auIcon either way.
        if (info.auIcon == R.drawable.transparent) {
            viewHolder.auxiliaryTx.setVisibility(View.GONE);
        } else {
            viewHolder.auxiliaryTx.setVisibility(View.VISIBLE);
        }
        viewHolder.auxiliaryTx.setBackgroundResource(info.auIcon);
        viewHolder.auxiliaryTx.setTag(position);
        viewHolder.auxiliaryTx.setOnClickListener(this);
        // The divider gets a 10dp left margin and a 0.5dp height on every bind and is hidden only
        // under the last row.
        DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, viewHolder.line);
        viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), viewHolder.line);
        if (position == lists.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The auxiliary button is told apart by its id; any other clicked view is the row root.
        // Both tags hold positions set in onBindViewHolder.
        if (v.getId() == R.id.auxiliary_view_tx) {
            if (mListener != null) 
                mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
            
        } else {
            if (mListener != null) 
                mListener.onItemClick(mRecyView, (Integer) v.getTag());
            
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Guards against an empty list or a tag left from before the list shrank, either of which
        // would make lists.get throw.
        if (lists.size() == 0) {
            return;
        }
        int position = (Integer) ((EditText) v).getTag();
        if (lists.size() <= position) {
            return;
        }
        // Only losing focus on keyId 1002, 1011, 1017 or 2004 asks the listener to check the
        // content; gaining focus, and every other field, does nothing.
        if ((!hasFocus) && ((lists.get(position).keyId == 1002) || (lists.get(position).keyId == 1011) || (lists.get(position).keyId == 1017) || (lists.get(position).keyId == 2004))) {
            if (mListener != null) 
                mListener.onContentCheck(mRecyView, position);
            
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;
        View view;
        AttTextWatcher watcher;

        public ViewHolder(View view) {
            super(view);

            line = view.findViewById(R.id.line_view);
            nameTv = (TextView) view.findViewById(R.id.name_tx);
            requiredTx = (TextView) view.findViewById(R.id.required_tx);
            inputEdit = (EditText) view.findViewById(R.id.input_edit);
            lableTx = (TextView) view.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) view.findViewById(R.id.auxiliary_view_tx);
            this.view = view;
        }

        /**
         * Hiding sets GONE and 0x0 layout params, while showing restores a match_parent width and
         * a wrap_content height. The params are written back so the new size applies.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.width = 0;
                param.height = 0;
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
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = (Integer) holder.inputEdit.getTag();
            if (mListener != null) {
                // Every change on an input field is forwarded, except for keyId 13 and 14.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13
                        && lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // Fires whenever the text is exactly 11 characters on keyId 1002, 1011 or 1017.
                // Typing the 11th character fires it; typing a 12th or deleting back to 10 does
                // not; returning to 11 fires it again.
                if (s.length() == 11) {
                    if ((lists.get(position).keyId == 1002) || (lists.get(position).keyId == 1011) || (lists.get(position).keyId == 1017)) {
                        mListener.onMobileRequest(mRecyView, position, s.toString());
                    }
                }
            }
        }
    }

    /**
     * Each method receives the RecyclerViewRelease passed to the adapter and a row position in
     * lists.
     */
    public interface AddCustomerItemClickListener {
        public void onItemClick(RecyclerViewRelease parent, int position);

        public void onAuxiliaryClick(RecyclerViewRelease parent, int position);

        public void onContentCheck(RecyclerViewRelease parent, int position);

        public void onInputContent(RecyclerViewRelease parent, int pos, String content);

        public void onMobileRequest(RecyclerViewRelease parent, int pos, String content);
    }

}
