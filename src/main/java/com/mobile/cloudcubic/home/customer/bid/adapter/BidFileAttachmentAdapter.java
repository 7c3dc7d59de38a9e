/*
 * Binds a list of BidCustomAttrs into rows. Each row has a name, a required marker, either an
 * editable field or a read-only label, an auxiliary view and a divider, and its look is chosen
 * from the item's isShow, isRequired, isinput, type and keyId values. Row taps, auxiliary taps,
 * text edits and 11-character input on keyId 1004 rows go to one AddCustomerItemClickListener,
 * always with the RecyclerViewRelease given to the constructor. Positions travel through view tags
 * set during binding, so each callback reports the index the view was last bound to. Nothing is
 * reported until setOnItemClickListener has been called.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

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
 * 业务单动态附件信息
 * */
public class BidFileAttachmentAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Receives every forwarded event. It stays null until setOnItemClickListener is called, and
     * each call site checks for null, so events are dropped until then.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * The same list that is handed to the superclass. Rows read their item from it by position,
     * and its size decides which row hides its divider.
     */
    private List<BidCustomAttrs> lists;
    private Context context;
    /**
     * Passed back as the first argument of every listener call, so the receiver can tell which
     * list raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public BidFileAttachmentAdapter(Context context, List<BidCustomAttrs> mlists, RecyclerViewRelease mRecyView) {
        super(context, mlists);
        this.context = context;
        this.lists = mlists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // One layout serves every row; all per-item differences are applied in onBindViewHolder.
        View sView = inflate(R.layout.home_material_equipment_createinlibraryequipment_item, parent);
        return new ViewHolder(sView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder myHolder = (ViewHolder) holder;
        BidCustomAttrs item = lists.get(position);

        // onClick reads this tag back to report onItemClick for the row.
        myHolder.view.setTag(position);
        myHolder.view.setOnClickListener(this);

        // Each holder keeps a single watcher, attached around setText below. It reads the
        // position tag at edit time, so it reports the position bound last.
        if (myHolder.watcher == null) myHolder.watcher = new AttTextWatcher(myHolder);
        // The watcher reads this tag on every edit to find which item changed.
        myHolder.inputEdit.setTag(position);
        myHolder.inputEdit.setOnFocusChangeListener(this);

        myHolder.inputEdit.setTag(position);
        myHolder.inputEdit.setGravity(Gravity.RIGHT);
        myHolder.lableTx.setGravity(Gravity.RIGHT);

        //判断项目审批审批自定义字段模块是否有无扩展
        if (item.isShow == 1) {//扩展、缩放
            // isShow 1 collapses the row. Any other value restores it, which matters because a
            // recycled holder may still be collapsed from an earlier item.
            myHolder.setVisibility(false);
        } else {//不扩展
            myHolder.setVisibility(true);
        }

        myHolder.nameTv.setText(item.name);//属性名称

        //是否必填字段
        if (item.isRequired == 1 || item.isRequired == 2) {
            // isRequired 1 or 2 shows the marker and allows a 125dp name. Otherwise keyId 1011 and
            // 2013 drop the marker entirely and cap the name at 90dp, while other rows keep the
            // marker's space as INVISIBLE.
            myHolder.requiredTx.setVisibility(View.VISIBLE);
            myHolder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
        } else {//不必填
            //地址和备注
            if ((item.keyId == 1011 || item.keyId == 2013)) {
                myHolder.requiredTx.setVisibility(View.GONE);
                myHolder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {
                myHolder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
                myHolder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }

        //是否可输入
        if (item.isinput == 1) {
            // Filters are cleared and min lines reset to 1 first, so settings from a recycled
            // holder do not carry over to this item.
            myHolder.inputEdit.setFilters(new InputFilter[]{});
            myHolder.inputEdit.setMinLines(1);

            if (item.type == 9) {//金额限制条件
                // type 9 rows get the filter from CustomViewUtils plus a decimal-number keyboard.
                CustomViewUtils customViewUtils = new CustomViewUtils();
                InputFilter[] contentFilters = {customViewUtils.getFilter()};
                myHolder.inputEdit.setFilters(contentFilters);
                myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (item.keyId == 2010) {//密码
                if (item.isPass == 0) {
                    myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    myHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(myHolder.inputEdit);
            } else {
                myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (item.keyId == 3004) {//备注
                    // keyId 3004 becomes a multi-line edit of at least five lines. Other text rows
                    // keep the single minimum line set above.
                    myHolder.inputEdit.setMinLines(5);
                    myHolder.inputEdit.setSingleLine(false);
                }
            }

            //客服主管、销售主管不能选择
            if (item.keyId == 2007) {
                // keyId 2007 shows only the read-only label, with both the name and the label in
                // the gray prompt colour.
                myHolder.inputEdit.setVisibility(View.GONE);
                myHolder.lableTx.setVisibility(View.VISIBLE);
                myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else {
                //客户方代表不能填写
                if (item.keyId == 16) {
                    // keyId 16 also swaps the edit for the label, but keeps the normal colours set
                    // after this branch.
                    myHolder.inputEdit.setVisibility(View.GONE);
                    myHolder.lableTx.setVisibility(View.VISIBLE);
                } else {
                    // A name containing "姓名" or "手机号码" together with a hint containing "未填写" is
                    // shown but disabled and unfocusable. Both name and inputHint must be non-null
                    // here. The else branch re-enables the field for reused holders.
                    if ((item.name.contains("姓名") && item.inputHint.contains("未填写")) || (item.name.contains("手机号码") && item.inputHint.contains("未填写"))) {//姓名
                        myHolder.inputEdit.setEnabled(false);
                        myHolder.inputEdit.setFocusable(false);
                    } else {
                        myHolder.inputEdit.setEnabled(true);
                        myHolder.inputEdit.setFocusable(true);
                    }
                    myHolder.inputEdit.setVisibility(View.VISIBLE);
                    myHolder.lableTx.setVisibility(View.GONE);
                }
                myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            // Non-input rows show only the label. keyId 3000, 3001 and 3002 then override its
            // colour with wuse37.
            myHolder.inputEdit.setVisibility(View.GONE);
            myHolder.lableTx.setVisibility(View.VISIBLE);
            myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));

            if (item.keyId == 3000 || item.keyId == 3001 || item.keyId == 3002) {
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
        }

        // The label and the edit get the same hint and stored text, so whichever one is visible
        // shows the item's value.
        myHolder.lableTx.setHint(item.inputHint);
        myHolder.lableTx.setText(item.inputStr);
        myHolder.inputEdit.setHint(item.inputHint);
        // The watcher is detached while the stored inputStr is set, so binding a row does not
        // report it back as though the user typed it.
        myHolder.inputEdit.removeTextChangedListener(myHolder.watcher);
        myHolder.inputEdit.setText(item.inputStr);
        myHolder.inputEdit.addTextChangedListener(myHolder.watcher);
        // set message imag or text
        myHolder.auxiliaryTx.setText(item.auStr);
        // auIcon is used directly as a background resource id. R.drawable.transparent together
        // with an empty auStr counts as nothing to show.
        myHolder.auxiliaryTx.setBackgroundResource(item.auIcon);
        // Tagged so onClick can report onAuxiliaryClick with this row's position.
        myHolder.auxiliaryTx.setTag(position);
        myHolder.auxiliaryTx.setOnClickListener(this);
        // Set to GONE when empty and back to VISIBLE otherwise, because holders are reused.
        if (item.auIcon == R.drawable.transparent && TextUtils.isEmpty(item.auStr)) {
            myHolder.auxiliaryTx.setVisibility(View.GONE);
        } else {
            myHolder.auxiliaryTx.setVisibility(View.VISIBLE);
        }

        //分割线
        if (item.keyId == 3002 || item.keyId == 40002 || item.keyId == 40005 || item.keyId == 3005) {
            // keyId 3002, 40002, 40005 and 3005 get a full-width 10dp divider in the section
            // colour. Other rows get a 0.5dp line inset 10dp on the left. Both branches set
            // margin, colour and size, so a recycled holder never keeps the other style.
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, myHolder.line);
            myHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), myHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, myHolder.line);
            myHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), myHolder.line);
        }

        // Only the last row hides its divider. The else branch turns it back on for a holder that
        // was last used at the end.
        if (position == (lists.size() - 1)) {
            myHolder.line.setVisibility(View.GONE);
        } else {
            myHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The auxiliary view is recognised by its id, and any other tagged view is treated as a
        // row tap. Both read the Integer position tag set in onBindViewHolder.
        if (v.getId() != R.id.auxiliary_view_tx) {
            if (mListener != null)
                mListener.onItemClick(mRecyView, (Integer) v.getTag());
        } else {
            if (mListener != null)
                mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (lists.size() == 0)
            return;
        int tag = (int) ((EditText) v).getTag();
        if (hasFocus && tag == lists.size() - 1) {
        }
    }

    //adapter点击事件
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease catalog, int ken);

        void onAuxiliaryClick(RecyclerViewRelease catalog, int ken);

        /**
         * Receives the full current text of an editable row after each change.
         */
        void onInputContent(RecyclerViewRelease catalog, int ken, String str);

        /**
         * Receives the text whenever a keyId 1004 row's text is exactly 11 characters after a
         * change.
         */
        void onMobileRequest(RecyclerViewRelease catalog, int ken, String str);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;
        /**
         * Created once per holder on its first bind and then reused, so re-binding never stacks
         * several watchers on one edit.
         */
        AttTextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line_view);
            nameTv = (TextView) itemView.findViewById(R.id.name_tx);
            requiredTx = (TextView) itemView.findViewById(R.id.required_tx);
            inputEdit = (EditText) itemView.findViewById(R.id.input_edit);
            lableTx = (TextView) itemView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) itemView.findViewById(R.id.auxiliary_view_tx) ;
            view = itemView;
        }

        /**
         * Collapsing sets GONE and also zeroes width and height, so the row takes no space.
         * setLayoutParams runs in both branches to apply the change.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.width = FrameLayout.LayoutParams.MATCH_PARENT;
                param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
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

        /**
         * Bound to one holder, not to one position; the position is read from the edit's tag at
         * the time of each change.
         */
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
            // Moves the cursor to the start when the watcher is created, before the first bind
            // sets any text.
            holder.inputEdit.setSelection(0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read at edit time, so text typed after a rebind goes to the item the holder now
            // shows.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Only editable rows whose keyId is neither 13 nor 14 report their content.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // Checked separately from the test above. For example, typing the eleventh
                // character into an editable keyId 1004 row sends both onInputContent and
                // onMobileRequest.
                if (s.length() == 11 && lists.get(position).keyId == 1004) {
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }

    }
}
