/*
 * Renders a list of CustomAttrs form fields as RecyclerView rows, each with a name, a required
 * marker, an editable input or a read-only label, an auxiliary button and a divider.
 * onBindViewHolder derives each row's input mode, filters, colours and visibility from the attr's
 * isinput, keyId, type, isRequired and isShow. Row clicks, auxiliary clicks, focus loss on certain
 * keys and every text change go to the AddCustomerItemClickListener, each tagged with the bound
 * position stored on the views. The adapter reads the list but never writes edits back into it, so
 * the listener is where typed text ends up.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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

public class CreateSelfOrganizingAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context context;
    /**
     * Positions stored in view tags index into this list, so it must not shrink between a bind and
     * the callbacks that read those tags.
     */
    private List<CustomAttrs> lists;
    /**
     * Passed back unchanged as the parent argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;
    /**
     * Null until setOnItemClickListener is called; every callback checks for null first, so events
     * before then are dropped.
     */
    private AddCustomerItemClickListener mListener;

    public CreateSelfOrganizingAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every row uses this one layout, so the type argument of onBindViewHolder plays no part
        // in view creation.
        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        // 将数据保存在itemView的Tag中，以便点击时进行获取
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The AttTextWatcher is added once per holder, on its first bind. It reads the
        // EditText's current tag, so it reports the bound position.
        final CustomAttrs att = lists.get(position);
        // onClick reads this Integer tag back as the row position.
        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);
        if (viewHolder.inputEdit.getTag() == null) {
            viewHolder.inputEdit.addTextChangedListener(new AttTextWatcher(viewHolder));
        }
        viewHolder.inputEdit.setTag(position);
        viewHolder.inputEdit.setOnFocusChangeListener(this);
        viewHolder.inputEdit.setTag(position);
        // A value of 1 collapses the row to zero size instead of removing it, so adapter positions
        // still match list indices.
        if (att.isShow == 1) {
            viewHolder.setVisibility(false);
        } else {
            viewHolder.setVisibility(true);
        }

        viewHolder.nameTv.setText(att.name);

        // 判断必填字段
        if (att.isRequired == 1 || att.isRequired == 2) {
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 110));
        } else {
            // Among non-required fields, keys 1011 and 2013 drop the marker entirely (GONE) and
            // get a narrower 90dp name; others keep the marker's space (INVISIBLE) so their names
            // line up with required rows.
            if (att.keyId == 1011 || att.keyId == 2013) {
                viewHolder.requiredTx.setVisibility(View.GONE);
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 110));
                viewHolder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }

        //输入框设置
        if (att.isinput == 1) {
            // 没有选项的
            viewHolder.inputEdit.setFilters(new InputFilter[]{});
            // Filters and minimum lines are reset before the branches because a recycled holder
            // may still carry settings from a different field.
            viewHolder.inputEdit.setMinLines(1);
            // Type 9 and keys 15, 17 and 4004 get decimal-number input limited by the filter from
            // CustomViewUtils.
            if (att.type == 9 || att.keyId == 15 || att.keyId == 17 || att.keyId == 4004) {
                InputFilter[] filter = {new CustomViewUtils().getFilter()};
                viewHolder.inputEdit.setFilters(filter);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (att.keyId == 4002) {
                // Key 4002 accepts phone characters, capped at 11.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (att.keyId == 5003 || att.keyId == 5004) {
                // Keys 5003 and 5004 accept phone characters, capped at 13.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (att.keyId == 2010) {
                // With isPass 0 the text-class password variation is used; any other value sets
                // the password variation flag alone.
                if (att.isPass == 0) {
                    viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    viewHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor to the end of the current text via Utils.
                Utils.setEditCursorLast(viewHolder.inputEdit);
            } else {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Key 3004 becomes a multi-line box at least five lines tall.
                if (att.keyId == 3004) {
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            // 该字段以灰色只读显示
            if (att.keyId == 2007) {
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (att.keyId == 16) {
                // Key 16 is shown as a label like 2007, but in the normal text colour rather than
                // grey.
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {
                // Editing is locked when a name or phone field's hint contains the "not filled"
                // text; name and inputHint must be non-null here, or contains throws.
                if ((att.name.contains("姓名")&&att.inputHint.contains("未填写"))|| (att.name.contains("手机号码")&&att.inputHint.contains("未填写"))) {
                    viewHolder.inputEdit.setEnabled(false);
                    viewHolder.inputEdit.setFocusable(false);
                }else{
                    // Re-enabling is needed because a recycled holder may have been locked by the
                    // branch above.
                    viewHolder.inputEdit.setEnabled(true);
                    viewHolder.inputEdit.setFocusable(true);
                    viewHolder.inputEdit.setFocusableInTouchMode(true);
                }
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.lableTx.setVisibility(View.GONE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            // Non-input fields (isinput not 1) show only the label; the edit box is hidden, so a
            // tap reaches the row click and onItemClick.
            viewHolder.lableTx.setVisibility(View.VISIBLE);
            viewHolder.inputEdit.setVisibility(View.GONE);
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));

        }
        // Label and edit box get the same hint and text, so whichever one is visible shows the
        // value.
        viewHolder.lableTx.setHint(att.inputHint);
        viewHolder.lableTx.setText(att.inputStr);
        viewHolder.inputEdit.setHint(att.inputHint);
        // setText fires the AttTextWatcher at once, and the tag already holds this position, so
        // each bind reports inputStr to onInputContent under the same key exclusions as typing.
        viewHolder.inputEdit.setText(att.inputStr);

        viewHolder.auxiliaryTx.setText(att.auStr);
        // auIcon is a drawable resource id, used as the button background rather than a compound
        // icon.
        viewHolder.auxiliaryTx.setBackgroundResource(att.auIcon);
        viewHolder.auxiliaryTx.setTag(position);
        viewHolder.auxiliaryTx.setOnClickListener(this);

        // Keys 40003, 40004 and 40005 get a 10dp grey band with no left margin as a section break;
        // all others get a 0.5dp hairline indented 10dp.
        if (att.keyId == 40003 || att.keyId == 40004 || att.keyId == 40005) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.line);
            viewHolder.line.setBackgroundColor(context.getResources().getColor(
                    R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 10), viewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, viewHolder.line);
            viewHolder.line.setBackgroundColor(context.getResources().getColor(
                    R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5f), viewHolder.line);
        }

        // The last row hides its divider, so nothing is drawn below the final field.
        if (position == (lists.size() - 1)) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the auxiliary TextView carries this id; any other clicked view is the row itself.
        // Both branches unbox the Integer tag set during bind.
        if (view.getId() != R.id.auxiliary_view_tx) {
            if (mListener != null) {
                mListener.onItemClick(mRecyView, (int) view.getTag());
            }
        } else {
            if (mListener != null) {
                mListener.onAuxiliaryClick(mRecyView, (int) view.getTag());
            }
        }
    }

    /**
     * Caches the row's subviews once per inflated layout so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line_view);
            nameTv = (TextView) itemView.findViewById(R.id.name_tx);
            requiredTx = (TextView) itemView.findViewById(R.id.required_tx);
            inputEdit = (EditText) itemView.findViewById(R.id.input_edit);
            lableTx = (TextView) itemView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) itemView.findViewById(R.id.auxiliary_view_tx);
            view = itemView;
        }

        /**
         * Setting GONE alone would still reserve the layout params size, so the collapsed case
         * also forces 0×0; the cast needs the item view to already carry
         * RecyclerView.LayoutParams.
         */
        public void setVisibility(boolean isShow) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * onInputContent follows every text change, onMobileRequest follows an 11-character entry in
     * key 1004, and onContentCheck follows focus loss on keys 1001, 1002 or 1007.
     */
    public interface AddCustomerItemClickListener {
        public void onItemClick(RecyclerViewRelease parent, int position);

        public void onAuxiliaryClick(RecyclerViewRelease parent, int position);

        /** 手机号码检测 **/
        public void onMobileRequest(RecyclerViewRelease parent, int position, String str);

        public void onInputContent(RecyclerViewRelease parent, int position, String str);

        public void onContentCheck(RecyclerViewRelease parent, int position);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The two returns skip empty lists and tags that point past the end of a list that has
        // since shrunk.
        if (lists.size() == 0) return;
        int position = (int) ((EditText) view).getTag();
        if (lists.size() <= position) return;
        // Only focus loss triggers a check, so validation runs when the user leaves the field.
        if (!hasFocus) {
            if (lists.get(position).keyId == 1001 || lists.get(position).keyId == 1002 || lists.get(position).keyId == 1007) {
                if (null != mListener) {
                    mListener.onContentCheck(mRecyView, position);
                }
            }
        }
    }

    /**
     * Bound to a holder rather than a position, so after recycling it reports whichever position
     * the holder currently shows.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Unlike onFocusChange, this index has no bounds check, so the list must still contain
            // the tagged position.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Editable fields report everything except key 13; non-editable fields report
                // everything except key 14. For example, isinput 1 with keyId 13 sends nothing.
                if (lists.get(position).isinput == 1) {
                    if (lists.get(position).keyId != 13) {
                        mListener.onInputContent(mRecyView, position, editable.toString());
                    }
                } else if (lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, editable.toString());
                }
                // Sent in addition to onInputContent: typing the 11th digit into key 1004 produces
                // both callbacks.
                if (editable.length() == 11 && (lists.get(position).keyId == 1004)) {
                    mListener.onMobileRequest(mRecyView, position, editable.toString());
                }
            }
        }
    }
}
