/*
 * Renders a RecyclerView form of custom attribute rows, each shown as editable text, a read-only
 * label or plain content depending on the entry's isinput and type values. onBindViewHolder stores
 * the row position as the tag of the row view, the input box, the arrow container and the
 * auxiliary view. onClick and the per-holder AttTextWatcher read those tags back to find the
 * matching CustomAttrs entry. Clicks and edits go to a single AddCustomerItemClickListener set
 * through setOnItemClickListener; until one is set, every event is dropped. The adapter reads the
 * list it was given but never writes to it.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class ContractDefinedArrowAdapter extends RecycleAdapter implements View.OnClickListener {

    private List<CustomAttrs> lists;
    private Context context;

    /**
     * The list is held by reference, so when the listener updates an entry such as its inputStr,
     * the next bind shows the new value.
     */
    public ContractDefinedArrowAdapter(Context context, List<CustomAttrs> lists,
                                       RecyclerView recyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = recyView;
    }

    /**
     * Passed back as the parent argument of every listener callback.
     */
    private RecyclerView mRecyView;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflate(R.layout.home_design_details_contract_addcustom_definedadd_arrow_item, parent);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CustomAttrs attrs = lists.get(position);
        // Each clickable view carries its position as an Integer tag, and onClick casts it back,
        // so every view that gets this adapter as its click listener must have a tag set here.
        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);
        // The watcher is added once when the holder is created, so a recycled row keeps a single
        // watcher.
        // The tag is set before setText below, so the watcher reads
        // this row's position when the text is filled in.
        viewHolder.inputEdit.setTag(position);
        // isShow equal to 1 collapses the row to zero size, and any other value restores it; the
        // restore matters because a recycled holder may arrive collapsed.
        if (attrs.isShow == 1) {
            viewHolder.setVisibility(false);
        } else {
            viewHolder.setVisibility(true);
        }
        viewHolder.nameTv.setText(attrs.name);
        // Both 1 and 2 show the required marker.
        if (attrs.isRequired == 1 || attrs.isRequired == 2) {
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.requiredTx.setVisibility(View.GONE);
        }
        // Filters and minimum lines are reset first because a recycled holder may still carry the
        // decimal filter or the five-line height of the row it showed before.
        if (attrs.isinput == 1) {
            viewHolder.inputEdit.setFilters(new InputFilter[]{});
            viewHolder.inputEdit.setMinLines(1);
            // Type 9 rows take decimal numbers through the filter from CustomViewUtils, type 2
            // rows get a text box at least five lines tall, and other input rows get plain text
            // input.
            if (attrs.type == 9) {
                InputFilter[] inputFilters = {new CustomViewUtils().getFilter()};
                viewHolder.inputEdit.setFilters(inputFilters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }else{
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if(attrs.type == 2){
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            viewHolder.arrowLinear.setVisibility(View.VISIBLE);
            viewHolder.inputEdit.setVisibility(View.VISIBLE);
            viewHolder.labelTx.setVisibility(View.GONE);
            viewHolder.arrowContentTx.setVisibility(View.GONE);
            viewHolder.auxiliaryTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            viewHolder.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        } else {
            // For non-input rows, type 15 shows only arrowContentTx, without the arrow container
            // or the auxiliary view; other types show the label text inside the arrow container.
            if (attrs.type == 15) {
                viewHolder.arrowLinear.setVisibility(View.GONE);
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.labelTx.setVisibility(View.GONE);
                viewHolder.auxiliaryTx.setVisibility(View.GONE);
                viewHolder.arrowContentTx.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowLinear.setVisibility(View.VISIBLE);
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.labelTx.setVisibility(View.VISIBLE);
                viewHolder.arrowContentTx.setVisibility(View.GONE);
                viewHolder.auxiliaryTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        }
        // Every text view gets inputStr and inputHint whichever one is visible. Setting the
        // EditText text also runs AttTextWatcher, so binding alone can call onInputContent or
        // onMobileRequest with the stored value.
        viewHolder.labelTx.setHint(attrs.inputHint);
        viewHolder.labelTx.setText(attrs.inputStr);
        viewHolder.inputEdit.setHint(attrs.inputHint);
        viewHolder.inputEdit.setText(attrs.inputStr);
        viewHolder.arrowContentTx.setText(attrs.inputStr);
        viewHolder.auxiliaryTx.setText(attrs.auStr);
        // This check runs after the branches above, so an entry whose auIcon is
        // R.drawable.transparent hides the auxiliary view even where a branch made it visible.
        if (attrs.auIcon == R.drawable.transparent) {
            viewHolder.auxiliaryTx.setVisibility(View.GONE);
        } else {
            viewHolder.auxiliaryTx.setVisibility(View.VISIBLE);
        }
        viewHolder.auxiliaryTx.setBackgroundResource(attrs.auIcon);
        viewHolder.auxiliaryTx.setTag(position);
        viewHolder.auxiliaryTx.setOnClickListener(this);
        viewHolder.arrowLinear.setTag(position);
        viewHolder.arrowLinear.setOnClickListener(this);
        // isShowArrow equal to 1 lets the input box take focus and gives the container the
        // white-border background; otherwise the box cannot take focus and the container gets the
        // grey background.
        if (attrs.isShowArrow == 1) {
            viewHolder.inputEdit.setFocusable(true);//设置输入框可聚集
            viewHolder.inputEdit.setFocusableInTouchMode(true);//设置触摸聚焦
            viewHolder.arrowLinear.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        } else {
            viewHolder.arrowLinear.setBackgroundResource(R.drawable.shape_acceptance_border_bg_eeeeee);
            viewHolder.inputEdit.setFocusable(false);
            viewHolder.inputEdit.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the auxiliary view is matched by id; the row view and the arrow container both fall
        // to the default branch and report onItemClick along with this adapter.
        switch (view.getId()) {
            case R.id.auxiliary_view_tx:
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (Integer) view.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (Integer) view.getTag(), this);
                }
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout arrowLinear;
        TextView nameTv, requiredTx;
        EditText inputEdit;
        TextView labelTx, arrowContentTx, auxiliaryTx;
        View view;

        public ViewHolder(View v) {
            super(v);
            arrowLinear = v.findViewById(R.id.arrow_linear);
            nameTv = v.findViewById(R.id.name_tx);
            requiredTx = v.findViewById(R.id.required_tx);
            inputEdit = v.findViewById(R.id.input_edit);
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
            labelTx = v.findViewById(R.id.label_tx);
            arrowContentTx = v.findViewById(R.id.arrow_content_tx);
            auxiliaryTx = v.findViewById(R.id.auxiliary_view_tx);
            view = v;
        }

        /**
         * 设置是否显示
         *
         * @param isShow 是否显示
         */
        public void setVisibility(boolean isShow) {
            // Hiding sets GONE and zero width and height; showing restores WRAP_CONTENT height and
            // MATCH_PARENT width, so a row that was hidden once does not stay zero-sized after it
            // is recycled.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.width = 0;
                layoutParams.height = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Bound to one holder rather than one position: it reads the current position from the input
     * box's tag on every change, so it stays correct after the holder is rebound.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder viewHolder) {
            holder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable et) {
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Edits are forwarded only for input rows whose keyId is neither 13 nor 14.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, et.toString());
                }
                // This check is separate from the one above and fires whenever the text is exactly
                // 11 characters and keyId is 3, 9 or 19. For example, typing the eleventh
                // character fires it, a twelfth does not, and deleting back to eleven fires it
                // again.
                if (et.length() == 11 && (lists.get(position).keyId == 3 || lists.get(position).keyId == 9 || lists.get(position).keyId == 19)) {
                    mListener.onMobileRequest(mRecyView, position, et.toString());
                }
            }
        }
    }

    /**
     * Null until setOnItemClickListener is called; every callback checks for null first.
     */
    private AddCustomerItemClickListener mListener;

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        mListener = listener;
    }

    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerView parent, int position, ContractDefinedArrowAdapter adapter);

        void onAuxiliaryClick(RecyclerView parent, int position);

        // 输入监听
        void onInputContent(RecyclerView parent, int position, String content);

        // 号码检测
        void onMobileRequest(RecyclerView parent, int position, String content);
    }
}
