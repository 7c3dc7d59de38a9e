/*
 * Shows a list of CustomAttrs rows as form fields, each with a name, a required marker, an
 * editable field or a read-only label, and an auxiliary button. The keyboard type, input filters
 * and key listener for each field are chosen from the row's keyId, type and isPass values. Binding
 * writes the row position into the tags of the root view, the EditText and the auxiliary view. The
 * click, focus and text callbacks read those tags back and forward the position, with the shared
 * RecyclerViewRelease, to one AddCustomerItemClickListener. Each holder's text watcher is taken
 * off while stored text is written, so only user edits reach the listener.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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

/**
 * 添加人员适配器
 */
public class StaffAddAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Used for dp-to-px conversion and for resolving colors during binding.
     */
    private Context context;
    /**
     * The same list object given to the base class; bind and every callback index into it by tag
     * position.
     */
    private List<CustomAttrs> lists;
    /**
     * Can stay null; every callback checks it first, so events are dropped until
     * setOnItemClickListener is called.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * Passed unchanged as the first argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;

    public StaffAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        // Holds the caller's list itself, so the caller's changes to its rows show on the next
        // bind.
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        // Each new holder builds its own AttTextWatcher, which is bound to that holder for its
        // whole life.
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder mViewHolder = (ViewHolder) holder;
        CustomAttrs customAttrs = lists.get(position);
        // onClick casts this Integer tag back to the index passed to onItemClick.
        mViewHolder.view.setTag(position);
        mViewHolder.view.setOnClickListener(this);
        // Each holder owns a single watcher; it is detached while the stored text is applied below
        // and attached again afterwards.
        mViewHolder.inputEdit.removeTextChangedListener(mViewHolder.watcher);
        // Read by AttTextWatcher and onFocusChange to find which row the EditText now shows.
        mViewHolder.inputEdit.setTag(position);
        mViewHolder.inputEdit.setOnFocusChangeListener(this);
        mViewHolder.inputEdit.setTag(position);
        // isShow == 1 hides the row completely: it is set to GONE and given a 0x0 size, so it
        // takes no space in the list.
        if (customAttrs.isShow == 1) {
            mViewHolder.setVisibility(false);
        } else {
            mViewHolder.setVisibility(true);
        }
        mViewHolder.nameTv.setText(customAttrs.name);
        // isRequired 1 or 2 shows the marker, with the name capped at 80dp. Non-required keyIds
        // 1011 and 2013 remove the marker and allow 90dp. Other rows keep the marker's space
        // (INVISIBLE) so their names line up at 80dp.
        if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
            mViewHolder.requiredTx.setVisibility(View.VISIBLE);
            mViewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 80));
        } else {//非必填
            if (customAttrs.keyId == 1011 || customAttrs.keyId == 2013) {
                mViewHolder.requiredTx.setVisibility(View.GONE);
                mViewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {
                mViewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 80));
                mViewHolder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }

        if (customAttrs.isinput == 1) {//可编辑
            // Clears any filter left by a previous row, for example a LengthFilter(11), before
            // this row's own filter is set. Branches that set no filter stay unlimited.
            mViewHolder.inputEdit.setFilters(new InputFilter[]{});
            mViewHolder.inputEdit.setMinLines(1);
            InputFilter customInputFilter;
            // type 9 and keyIds 15 and 17 get the CustomViewUtils filter and a decimal number
            // keyboard.
            if (customAttrs.type == 9 || customAttrs.keyId == 15 || customAttrs.keyId == 17) {
                customInputFilter = new CustomViewUtils().getFilter();
                mViewHolder.inputEdit.setFilters(new InputFilter[]{customInputFilter});
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (customAttrs.keyId == 6002 || customAttrs.keyId == 6003 || customAttrs.keyId == 6004) {
                mViewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (customAttrs.keyId == 1005) {//邮箱
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (customAttrs.keyId == 1007) {//身份证
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener accepts only digits and x/X, and LengthFilter caps the field at
                // 18 characters.
                mViewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                mViewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else if (customAttrs.keyId == 1002 || customAttrs.keyId == 2009) {
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The keyboard is numeric, but the key listener accepts digits and ASCII letters.
                mViewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
            } else if (customAttrs.keyId == 1004 || customAttrs.keyId == 4007) {//手机号
                // The 11-character cap matches the length at which afterTextChanged calls
                // onMobileRequest for keyId 1004.
                mViewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (customAttrs.keyId == 5003 || customAttrs.keyId == 5004) {
                mViewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (customAttrs.keyId == 2010) {
                // isPass selects the input type here and also the auxiliary text further down
                // ("显示" when 0, "隐藏" otherwise).
                if (customAttrs.isPass == 0) {
                    mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mViewHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(mViewHolder.inputEdit);
            } else {
                mViewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (customAttrs.keyId == 3004) {//多行输入
                    mViewHolder.inputEdit.setMinLines(5);
                    mViewHolder.inputEdit.setSingleLine(false);
                }
            }
            // keyIds 2007 and 16 show the read-only label even when isinput is 1. Only 2007 uses
            // the gray auxiliary color.
            if (customAttrs.keyId == 2007) {
                mViewHolder.inputEdit.setVisibility(View.GONE);
                mViewHolder.lableTx.setVisibility(View.VISIBLE);
                mViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                mViewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (customAttrs.keyId == 16) {
                mViewHolder.inputEdit.setVisibility(View.GONE);
                mViewHolder.lableTx.setVisibility(View.VISIBLE);
                mViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                mViewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {
                // name and inputHint must be non-null here. The else branch turns enabled and
                // focusable back on for holders that were reused from a disabled row.
                if (customAttrs.name.contains("登录密码") && customAttrs.inputHint.contains("未填写")) {
                    mViewHolder.inputEdit.setEnabled(false);
                    mViewHolder.inputEdit.setFocusable(false);
                } else {
                    mViewHolder.inputEdit.setEnabled(true);
                    mViewHolder.inputEdit.setFocusable(true);
                }
                mViewHolder.inputEdit.setVisibility(View.VISIBLE);
                mViewHolder.lableTx.setVisibility(View.GONE);
                mViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                mViewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            mViewHolder.inputEdit.setVisibility(View.GONE);
            mViewHolder.lableTx.setVisibility(View.VISIBLE);
            mViewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            mViewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // Hint and text go to both the label and the EditText, so the value is shown whichever of
        // the two is visible.
        mViewHolder.lableTx.setHint(customAttrs.inputHint);
        mViewHolder.lableTx.setText(customAttrs.inputStr);
        mViewHolder.inputEdit.setHint(customAttrs.inputHint);
        // The watcher is detached here, so binding does not report the stored inputStr back
        // through onInputContent.
        mViewHolder.inputEdit.setText(customAttrs.inputStr);
        mViewHolder.inputEdit.addTextChangedListener(mViewHolder.watcher);
        mViewHolder.auxiliaryTx.setText(customAttrs.auStr);
        // The fallback text is used only when auStr is empty. With keyId 2010 and isPass 1 the
        // button reads "隐藏".
        if (TextUtils.isEmpty(customAttrs.auStr) && (customAttrs.keyId == 1001 || customAttrs.keyId == 2010)) {
            // the two rows whose auxiliary acts (AddStaffActivity.onAuxiliaryClick): 从通讯录选择, and the password's show/hide
            mViewHolder.auxiliaryTx.setText(customAttrs.keyId == 1001 ? "通讯录" : customAttrs.isPass == 0 ? "显示" : "隐藏");
        }
        // auIcon is used directly as a drawable resource id; 0 removes the background.
        mViewHolder.auxiliaryTx.setBackgroundResource(customAttrs.auIcon);
        mViewHolder.auxiliaryTx.setTag(position);
        mViewHolder.auxiliaryTx.setOnClickListener(this);

        // These keyIds end a section: a full-width separator 10dp tall with no margin. Other rows
        // get a 0.5dp line indented 10dp from the left.
        if (customAttrs.keyId == 1010 || customAttrs.keyId == 2004 || customAttrs.keyId == 2008 || customAttrs.keyId == 2012) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, mViewHolder.line);
            mViewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), mViewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, mViewHolder.line);
            mViewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), mViewHolder.line);
        }
        // The row at lists.size() - 1 has no separator. Because the check compares positions, an
        // earlier row becomes last if the list shrinks and is bound again.
        if (position == lists.size() - 1) {
            mViewHolder.line.setVisibility(View.GONE);
        } else {
            mViewHolder.line.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every position passed to these callbacks comes from a tag set in onBindViewHolder, so it is
     * a current index into lists.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mRecycleView, int position);

        void onAuxiliaryClick(RecyclerViewRelease mRecycleView, int position);

        void onMobileRequest(RecyclerViewRelease mRecycleView, int position, String phone);

        void onInputContent(RecyclerViewRelease mRecycleView, int position, String content);

        void onContentCheck(RecyclerViewRelease mRecycleView, int position);
    }

    @Override
    public void onClick(View v) {
        // Only the auxiliary view and the row root use this listener. The auxiliary view is
        // matched by id, and any other view counts as a click on the whole row.
        if (v.getId() == R.id.auxiliary_view_tx) {//辅助按钮
            if (mListener != null) {
                mListener.onAuxiliaryClick(mRecyView, (int) v.getTag());
            }
        } else {
            if (mListener != null) {
                mListener.onItemClick(mRecyView, (int) v.getTag());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;
        View view;
        /**
         * Holds a reference to this holder, so after a rebind it reads the EditText's new tag, not
         * the position it first had.
         */
        AttTextWatcher watcher = new AttTextWatcher(this);

        public ViewHolder(View rootView) {
            super(rootView);
            line = rootView.findViewById(R.id.line_view);
            nameTv = rootView.findViewById(R.id.name_tx);
            requiredTx = rootView.findViewById(R.id.required_tx);
            inputEdit = rootView.findViewById(R.id.input_edit);
            lableTx = rootView.findViewById(R.id.lable_tx);
            auxiliaryTx = rootView.findViewById(R.id.auxiliary_view_tx);
            view = rootView;
        }

        /**
         * Sets the layout size as well as the visibility. Showing the row restores MATCH_PARENT by
         * WRAP_CONTENT, so a holder hidden for one row is full size again when bound to a shown
         * row.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    //检测内容
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The list can change after binding. These checks drop focus events from a row whose
        // position is no longer in the list.
        if (lists.size() == 0)
            return;
        int position = (int) ((EditText) view).getTag();
        if (lists.size() <= position)
            return;
        // The format check runs only when focus is lost, and only for keyIds 1001, 1002 and 1007.
        // Gaining focus never calls the listener.
        if (!hasFocus && (lists.get(position).keyId == 1001 || lists.get(position).keyId == 1002 || lists.get(position).keyId == 1007)) {//失去焦点时校验输入格式
            if (mListener != null) {
                mListener.onContentCheck(mRecyView, position);
            }
        }
    }

    /**
     * Only afterTextChanged acts. It runs on user edits, because binding writes text while this
     * watcher is detached.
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

        @Override
        public void afterTextChanged(Editable s) {
            // The position comes from the EditText tag set at bind time, so an edit is reported
            // for the row currently shown.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Editable rows other than keyId 13 and 14 report their content.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14)
                    mListener.onInputContent(mRecyView, position, s.toString());//修改内容
                // Fires each time the text becomes exactly 11 characters long. For example, typing
                // the 11th digit fires it, and deleting one digit and typing it again fires it a
                // second time.
                if (s.length() == 11 && lists.get(position).keyId == 1004) {//验证手机号
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }
    }
}
