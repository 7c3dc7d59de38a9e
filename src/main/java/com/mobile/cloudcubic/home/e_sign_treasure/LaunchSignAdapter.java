/*
 * Binds a list of CustomAttrs to the rows of a form list. Each row shows a name label and either
 * an editable input or a read-only label, plus an auxiliary text view and a divider.
 * onBindViewHolder sets each row's input type, filters, visibility, colours and divider from the
 * item's keyId, type and flags. It also stores the row position in view tags. Clicks, focus loss
 * and text edits read that tag back and pass the position, with the RecyclerViewRelease, to the
 * one listener set through setOnItemClickListener. When no listener is set, these events are
 * dropped.
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
 * One adapter instance is the click and focus listener for every row, so handlers tell rows apart
 * only by view id and the position tag.
 */
public class LaunchSignAdapter extends RecycleAdapter implements View.OnClickListener,View.OnFocusChangeListener {
    private Context context;
    private List<CustomAttrs> lists;
    private AddCustomerItemClickListener mListener;
    private RecyclerViewRelease mRecyView;

    /**
     * The same list goes to the superclass and to lists. The recyclerView is kept only so it can
     * be handed back in each listener callback.
     */
    public LaunchSignAdapter(Context context, List<CustomAttrs> titles, RecyclerViewRelease recyclerView) {
        super(context, titles);
        this.context = context;
        this.lists = titles;
        mRecyView = recyclerView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // All rows inflate the same layout, whatever their keyId.
        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CustomAttrs customAttrs = lists.get(position);
        // The tags are the only link from a view back to its item, so every bind must reset them
        // on recycled holders.
        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);
        viewHolder.inputEdit.setTag(position);
        viewHolder.inputEdit.setOnFocusChangeListener(this);
        viewHolder.inputEdit.setTag(position);
        // isShow == 1 collapses the row and any other value shows it. Both branches are needed
        // because a recycled holder may still be collapsed from another item.
        if (customAttrs.isShow == 1) {
            viewHolder.setVisibility(false);
        }else {
            viewHolder.setVisibility(true);
        }
        viewHolder.nameTv.setText(customAttrs.name);
        // Rows with isRequired 1 or 2 cap the name at 110dp. Unrequired keyIds 1011 and 2013 get
        // 90dp, and all other rows get 110dp.
        if (customAttrs.isRequired == 1||customAttrs.isRequired == 2) {
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 110));
        } else {
            if(customAttrs.keyId == 1011||customAttrs.keyId==2013){
                viewHolder.requiredTx.setVisibility(View.GONE);
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            }else {
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 110));
                viewHolder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }
        // This runs after the branch above, so requiredTx ends up GONE on every row and only the
        // width chosen there stays in effect.
        viewHolder.requiredTx.setVisibility(View.GONE);
        if (customAttrs.isinput == 1) {
            // Filters and min lines are reset first so a recycled holder does not keep a length
            // limit or the five-line height from another keyId.
            viewHolder.inputEdit.setFilters(new InputFilter[]{});
            viewHolder.inputEdit.setMinLines(1);
            if (customAttrs.type == 9 || customAttrs.keyId == 15 || customAttrs.keyId == 17) {
                // Amount fields (type 9, or keyId 15 or 17) use the filter from CustomViewUtils
                // with a decimal number keyboard.
                InputFilter MONEY_ACCOUT = new CustomViewUtils().getFilter();
                InputFilter[] filters = {MONEY_ACCOUT};
                viewHolder.inputEdit.setFilters(filters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (customAttrs.keyId == 4008) {
                // keyId 4008 accepts digits only, at most 20 of them.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (customAttrs.keyId == 4005) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (customAttrs.keyId == 4003 || customAttrs.keyId == 4010) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Only digits and x, y, z in either case are accepted, up to 18 characters. For
                // example, typing "a" is rejected, while "12345x" is kept.
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xyzXYZ"));
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else if (customAttrs.keyId == 1004 || customAttrs.keyId == 4004) {
                // keyIds 1004 and 4004 allow 11 characters on the phone keyboard. keyIds 5003 and
                // 5004 below allow 13.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (customAttrs.keyId == 5003 || customAttrs.keyId == 5004) {
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (customAttrs.keyId == 2010) {
                // isPass == 0 sets the password variation with the text class. Any other value
                // sets the variation flag alone.
                if (customAttrs.isPass == 0) {
                    viewHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    viewHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(viewHolder.inputEdit);
            } else {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // keyId 3004 becomes a multi-line box at least five lines tall. Other plain text
                // rows keep the single line reset above.
                if (customAttrs.keyId == 3004) {
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            if (customAttrs.keyId == 2007) {
                // keyIds 2007 and 16 show the read-only label instead of the input. They differ
                // only in text colour, which is a grey prompt colour for 2007.
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (customAttrs.keyId == 16) {
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {
                // && binds tighter than ||, so the input is locked when the name contains either
                // "姓名" or "手机号码" and the hint contains "未填写".
                if ((customAttrs.name.contains("姓名") && customAttrs.inputHint.contains("未填写")) || customAttrs.name.contains("手机号码") && customAttrs.inputHint.contains("未填写")) {
                    viewHolder.inputEdit.setEnabled(false);
                    viewHolder.inputEdit.setFocusable(false);
                } else {
                    viewHolder.inputEdit.setEnabled(true);
                    viewHolder.inputEdit.setFocusable(true);
                }
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.lableTx.setVisibility(View.GONE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }

        } else {
            // Rows that are not input rows always show the label and hide the input.
            viewHolder.inputEdit.setVisibility(View.GONE);
            viewHolder.lableTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // Hint and value go to both the label and the input, so whichever one is visible shows
        // them.
        viewHolder.lableTx.setHint(customAttrs.inputHint);
        viewHolder.lableTx.setText(customAttrs.inputStr);

        viewHolder.inputEdit.setHint(customAttrs.inputHint);
        // setText fires AttTextWatcher. The tag was set earlier in this bind, so the resulting
        // onInputContent call is reported for this row's position.
        viewHolder.inputEdit.setText(customAttrs.inputStr);
        viewHolder.auxiliaryTx.setText(customAttrs.auStr);
        // auIcon is used directly as a drawable resource id.
        viewHolder.auxiliaryTx.setBackgroundResource(customAttrs.auIcon);
        viewHolder.auxiliaryTx.setTag(position);
        viewHolder.auxiliaryTx.setOnClickListener(this);
        // keyIds 4003, 4004 and 4005 get a full-width, 10dp-thick divider in a lighter colour.
        // Other rows get a 0.5dp line indented 10dp from the left.
        if (customAttrs.keyId == 4003 || customAttrs.keyId == 4004 || customAttrs.keyId == 4005) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.line);
            viewHolder.line.setBackgroundColor(context.getResources()
                    .getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(context, 10), viewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0,
                    0, 0, viewHolder.line);
            viewHolder.line.setBackgroundColor(context.getResources()
                    .getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(context, 0.5f), viewHolder.line);
        }
        // The last row hides its divider, and every other row shows it again in case it was
        // recycled from a last row.
        if (position == lists.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The auxiliary view and the row itself share this handler. The view id picks the
        // callback, and the Integer tag gives the position.
        if (view.getId() != R.id.auxiliary_view_tx) {
            if (mListener != null)
                mListener.onItemClick(mRecyView,(int) view.getTag());
        } else {
            if (mListener != null)
                mListener.onAuxiliaryClick(mRecyView,(int) view.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView nameTv,lableTx,auxiliaryTx,requiredTx;
        EditText inputEdit;
        View view;
        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line_view);
            nameTv = itemView.findViewById(R.id.name_tx);
            requiredTx = itemView.findViewById(R.id.required_tx);
            inputEdit = itemView.findViewById(R.id.input_edit);
            // One watcher per holder. It reads the row position from the input's tag when the
            // text changes, so the tag set in onBindViewHolder decides which row gets the update.
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
            lableTx = itemView.findViewById(R.id.lable_tx);
            auxiliaryTx = itemView.findViewById(R.id.auxiliary_view_tx);
            view = itemView;
        }

        //隐藏与显示Item事件
        public void setVisibility(boolean isVisible) {
            // The params are cast to RecyclerView.LayoutParams. Hiding sets GONE and zeroes width
            // and height, and showing restores wrap height and match width.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams)
                    itemView.getLayoutParams();
            if (isVisible) {
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * onInputContent comes from text edits and onContentCheck from focus loss. onMobileRequest
     * fires when an 11-character value is typed into keyId 1004.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mRecyView,int position);

        void onAuxiliaryClick(RecyclerViewRelease mRecyView,int position);

        void onInputContent(RecyclerViewRelease mRecyView,int position, String content);

        void onContentCheck(RecyclerViewRelease mRecyView,int position);

        void onMobileRequest(RecyclerViewRelease mRecyView,int position, String content);
    }

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    // Asks the listener to check the content when certain fields lose focus
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // An empty list or a tag past the end of the list ends here, before lists.get could throw.
        if(lists.size()==0) {
            return;
        }
        int index = (int) ((EditText) view).getTag();
        if(lists.size()<=index) {
            return;
        }
        // Only fires when focus is lost, and only for keyIds 1001, 1002 and 1007.
        if (!hasFocus && (lists.get(index).keyId == 1001 || lists.get(index).keyId == 1002
                || lists.get(index).keyId == 1007)) {
            if (mListener != null) {
                mListener.onContentCheck(mRecyView,index);
            }
        }

    }

    /*
     * EditText监听
     * */
    private class AttTextWatcher implements TextWatcher {

        /**
         * The holder is kept so the watcher can read the input's current tag when text changes.
         */
        ViewHolder mHolder;

        public AttTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The position is read at change time rather than fixed at creation, because the
            // holder is rebound to different items.
            int position = (int) mHolder.inputEdit.getTag();
            if (mListener != null) {
                // Every input row except keyIds 13 and 14 reports its full text on each change.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 &&
                        lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView,position, editable.toString());
                }
                // For keyId 1004 the length filter caps input at 11. This call fires once the
                // eleventh character is typed, as well as the onInputContent call above for the
                // same edit.
                if (editable.length() == 11 && lists.get(position).keyId == 1004) {
                    mListener.onMobileRequest(mRecyView,position, editable.toString());
                }
            }
        }
    }
}
