/*
 * Renders a form of CustomAttrs rows in a RecyclerView, choosing for each row whether it is
 * hidden, whether a required mark shows, whether it is an EditText or a read-only label, and which
 * input rules apply based on isinput, keyId and type. Taps on a row or on its auxiliary view are
 * sent to the registered AddCustomerItemClickListener with the row position, which both views
 * carry as their tag. Text typed into a row is sent back through a TextWatcher that each holder
 * owns and that finds its row through the EditText's tag, so that tag has to be refreshed on every
 * bind. The same list is given to the superclass and kept here, and rows are read from it by
 * position.
 */
package com.mobile.cloudcubic.home.customer.outreach.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 先期接洽适配器
 */
public class AddOutreachAdapter extends RecycleAdapter implements View.OnClickListener {

    /**
     * Stays null until setOnItemClickListener is called, and every callback checks for null first,
     * so events before then are dropped.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * Passed back unchanged as the parent argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;

    private Context context;
    /**
     * The same list object handed to the superclass; both onBindViewHolder and the text watcher
     * index it by adapter position.
     */
    private List<CustomAttrs> lists;

    public AddOutreachAdapter(Context context, List<CustomAttrs> list, RecyclerViewRelease recyView) {
        super(context, list);
        this.context = context;
        this.lists = list;
        this.mRecyView = recyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every row uses one item layout; the bind step switches between its single-line and
        // multi-line title blocks and between its input box and its label.
        View view = inflate(R.layout.home_project_dynamic_repair_add_repair_order_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int i1) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        CustomAttrs attrs = lists.get(position);
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // The row's single watcher, added when the holder is created, reads the position from
        // the tag at the time the text changes.
        // The watcher reads this tag to find the row, so it must hold the current position before
        // setText below fires the watchers.
        holder.inputEdit.setTag(position);
        //是否显示
        if (attrs.isShow == 1) {
            // Here isShow 1 hides the row and any other value shows it.
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }
        //标题
        holder.nameTv.setText(attrs.name);
        holder.nameMultilineTv.setText(attrs.name);
        //必填标识
        if (attrs.isRequired == 1 || attrs.isRequired == 2) {
            holder.requiredTx.setVisibility(View.VISIBLE);
            //多行必须
            holder.requiredMultilineTx.setVisibility(View.VISIBLE);
        } else {
            //不必须
            holder.requiredTx.setVisibility(View.INVISIBLE);
            //多行不必须
            holder.requiredMultilineTx.setVisibility(View.INVISIBLE);
        }
        //是否可输入
        if (attrs.isinput == 1) {
            // Holders are reused, so filters and minimum lines are reset first. Otherwise a length
            // limit or five-line height from a row bound earlier would carry over to this one.
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            //输入框属性,是电话类型
            if (attrs.keyId == 2) {
                // Phone rows take digits only, with at most 11 characters.
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (attrs.keyId == 4) {
                //是否是身份证类型
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener is set after the input type, so it is the one that takes effect
                // and lets x through alongside digits.
                holder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                // ID-card rows allow at most 18 characters.
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else if (attrs.type == 9) {
                //是否是金额类型
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                // Amount rows use the filter built by CustomViewUtils together with decimal number
                // input.
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                //普通文本，多行类型可换行
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Type 2 is the multi-line text field, five lines high with line breaks allowed.
                if (attrs.type == 2) {
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            // Editable rows show the EditText and hide the label; other rows do the opposite. Both
            // views receive the same hint and text below.
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.lableTx.setVisibility(View.GONE);
        } else {
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
        }
        //是否是多行类型
        if (attrs.type == 2) {
            //多行类型显示多行标题，输入框左对齐
            holder.titleLinear.setVisibility(View.GONE);
            holder.titleMultilineLinear.setVisibility(View.VISIBLE);
            holder.inputEdit.setGravity(Gravity.LEFT);
        } else {
            //单行类型显示单行标题，输入框右对齐
            holder.titleLinear.setVisibility(View.VISIBLE);
            holder.titleMultilineLinear.setVisibility(View.GONE);
            holder.inputEdit.setGravity(Gravity.RIGHT);
        }
        //输入提示
        holder.lableTx.setHint(attrs.inputHint);
        holder.lableTx.setText(attrs.inputStr);
        holder.inputEdit.setHint(attrs.inputHint);
        // Because the watcher fires on this call, binding a row can itself send onInputContent,
        // and also onMobileRequest when the bound value has 11 characters.
        holder.inputEdit.setText(attrs.inputStr);
        holder.auxiliaryTx.setText(attrs.auStr);
        // auIcon is used as a drawable resource id for the background of the auxiliary view.
        holder.auxiliaryTx.setBackgroundResource(attrs.auIcon);
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);

        // The row at index 10 gets a full-width separator 10dp thick with no left margin. Every
        // other row gets a 0.5dp line inset 10dp from the left.
        if (position == 10) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10F), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10F), 0, 0, 0, holder.line);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5F), holder.line);
        }

        // The last row shows no separator. For example, with 12 rows, the row at index 11 hides
        // its line.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 条目及辅助按钮的点击回调
     */
    @Override
    public void onClick(View v) {
        //根据获取L组件ID的值进行判断
        switch (v.getId()) {
            // The auxiliary view's tap goes to onAuxiliaryClick. Any other view with this
            // listener, which here is only the row itself, goes to onItemClick. Both read the
            // position from the tag set during bind.
            case R.id.auxiliary_view_tx:
                if (null != mListener) {
                    mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
                }
                break;
            default:
                if (null != mListener) {
                    mListener.onItemClick(mRecyView, (Integer) v.getTag());
                }
                break;
        }
    }

    /**
     * The watcher is attached once, in the constructor. Rebinding a reused holder therefore never
     * stacks extra watchers on the same EditText.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv, requiredTx, nameMultilineTv, requiredMultilineTx, lableTx, auxiliaryTx;
        LinearLayout titleLinear, titleMultilineLinear;
        EditText inputEdit;
        View view, line;

        public ViewHolder(View convertView) {
            super(convertView);

            line = convertView.findViewById(R.id.line_view);

            titleMultilineLinear = (LinearLayout) convertView.findViewById(R.id.title_multiline_linear);
            titleLinear = (LinearLayout) convertView.findViewById(R.id.title_linear);

            nameTv = (TextView) convertView.findViewById(R.id.name_tx);
            requiredTx = (TextView) convertView.findViewById(R.id.required_tx);

            nameMultilineTv = (TextView) convertView.findViewById(R.id.name_multiline_tx);
            requiredMultilineTx = (TextView) convertView.findViewById(R.id.required_multiline_tx);

            inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
            lableTx = (TextView) convertView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);

            view = convertView;
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
        }

        /**
         * Setting GONE alone does not free the space a RecyclerView item takes, so hiding also
         * shrinks the layout params to 0×0. Showing restores MATCH_PARENT width and WRAP_CONTENT
         * height.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The first two methods are called from onClick. onInputContent and onMobileRequest are called
     * from the text watcher.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease parent, int pos);

        void onAuxiliaryClick(RecyclerViewRelease parent, int pos);

        void onInputContent(final RecyclerViewRelease parent, int pos, String content);

        void onMobileRequest(RecyclerViewRelease parent, int pos, String content);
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
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This tag is the position stored in onBindViewHolder, so the edit goes to the row now
            // shown by this holder rather than the row it was first created for.
            int pos = (int) holder.inputEdit.getTag();
            if (null != mListener) {
                // Only editable rows whose keyId is neither 13 nor 14 report their content.
                if (lists.get(pos).isinput == 1 && lists.get(pos).keyId != 13 && lists.get(pos).keyId != 14) {
                    mListener.onInputContent(mRecyView, pos, s.toString());
                }
                // The length check runs apart from the check above, so a row can receive both
                // callbacks. For example, typing the 11th digit into a keyId 3 row that takes
                // input sends onInputContent and then onMobileRequest; deleting back to 10 digits
                // sends only onInputContent.
                if (s.length() == 11) {
                    if (lists.get(pos).keyId == 3 || lists.get(pos).keyId == 9 || lists.get(pos).keyId == 19) {
                        mListener.onMobileRequest(mRecyView, pos, s.toString());
                    }
                }
            }
        }
    }

}
