/*
 * Renders a form of CustomAttrs fields in a RecyclerView for adding a project when joining
 * collaboration. Each row has a label, a required marker, an editable input or a read-only label,
 * an auxiliary button and a divider. onBindViewHolder sets each row's input type, filters,
 * visibility and colours from the field's keyId, type and flags. Events leave through the
 * AddCustomerItemClickListener given to setOnItemClickListener: row and auxiliary taps go through
 * onClick, certain fields are checked when they lose focus, and text edits are reported by a
 * TextWatcher attached to each holder. Every listener reads the position from a view tag set
 * during binding rather than capturing it.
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

/**
 * @Description 加入协同添加项目
 * 入口：加入协同
 */
public class InvitedCompanyAddAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context context;
    private List<CustomAttrs> lists;
    /**
     * Handed back in every listener callback, so the receiver knows which list raised the event.
     */
    private RecyclerViewRelease mRecyView;


    public InvitedCompanyAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        ViewHolder holder = new ViewHolder(view);
        // Attached once per holder at creation rather than per bind. Because of this, the watcher
        // looks up the current position from the EditText tag each time the text changes.
        holder.inputEdit.addTextChangedListener(new AttTextWatcher(holder));
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        ViewHolder holderView = (ViewHolder) holder;
        CustomAttrs customAttrs = lists.get(position);
        holderView.view.setTag(position);
        holderView.view.setOnClickListener(this);
        holderView.inputEdit.setTag(position);
        holderView.inputEdit.setOnFocusChangeListener(this);
        holderView.inputEdit.setTag(position);
        // isShow 1 collapses the row to zero size; any other value restores it, which also undoes
        // a collapse on a recycled holder.
        if (customAttrs.isShow == 1) {
            holderView.setVisibility(false);
        } else {
            holderView.setVisibility(true);
        }
        holderView.nameTv.setText(customAttrs.name);
        // isRequired 1 or 2 shows the marker. For optional fields, keyIds 1011 and 2013 drop the
        // marker's space with GONE and allow a 90dp label. Other optional fields keep the space
        // with INVISIBLE, so their labels stay aligned.
        if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
            holderView.requiredTx.setVisibility(View.VISIBLE);
            holderView.nameTv.setMaxWidth(Utils.dp2px(context, 80));     //最大label大小
        } else {
            if (customAttrs.keyId == 1011 || customAttrs.keyId == 2013) {
                holderView.requiredTx.setVisibility(View.GONE);
                holderView.nameTv.setMaxWidth(Utils.dp2px(context, 90));     //最大label大小
            } else {
                holderView.nameTv.setMaxWidth(Utils.dp2px(context, 80));     //最大label大小
                holderView.requiredTx.setVisibility(View.INVISIBLE);
            }
        }
        if (customAttrs.isinput == 1) {                                      //是否输入
            // Filters are cleared first because a recycled holder may still carry a length or
            // decimal filter from another field type.
            holderView.inputEdit.setFilters(new InputFilter[]{});
            holderView.inputEdit.setMinLines(1);
            // type 9 and keyIds 15 and 17 accept decimal numbers, limited by the filter from
            // CustomViewUtils.
            if (customAttrs.type == 9 || customAttrs.keyId == 15 || customAttrs.keyId == 17) {//金钱、面积
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                holderView.inputEdit.setFilters(filters);
                holderView.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (customAttrs.keyId == 1004) {                          //邮箱
                holderView.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (customAttrs.keyId == 1006) {                          //身份证
                holderView.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener narrows the accepted characters to digits and x in either
                // case. The filter caps the length at 18.
                holderView.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));    //添加xX
                holderView.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else if (customAttrs.keyId == 1002 || customAttrs.keyId == 4007) {  //手机
                holderView.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holderView.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (customAttrs.keyId == 2010) {
                // For keyId 2010, isPass 0 sets a text-class password type; any other value sets
                // only the password variation flag.
                if (customAttrs.isPass==0) {
                    holderView.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    holderView.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(holderView.inputEdit);
            } else {                                                          //文本
                holderView.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // keyId 3004 gets a multi-line box at least five lines tall. Other text fields
                // fall back to one line through setMinLines(1) above.
                if (customAttrs.keyId == 3004) {                              //备注
                    holderView.inputEdit.setMinLines(5);
                    holderView.inputEdit.setSingleLine(false);
                }
            }
            // keyIds 2007 and 16 show the read-only label instead of the input even though isinput
            // is 1. 2007 also greys both the label and its value.
            if (customAttrs.keyId == 2007) {                              //部门
                holderView.inputEdit.setVisibility(View.GONE);
                holderView.lableTx.setVisibility(View.VISIBLE);
                holderView.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holderView.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (customAttrs.keyId == 16) {                         //是否启用用户
                holderView.inputEdit.setVisibility(View.GONE);
                holderView.lableTx.setVisibility(View.VISIBLE);
                holderView.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holderView.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {                                                     //登录密码
                // An input whose name contains 登录密码 and whose hint contains 未填写 is disabled. Every
                // other input is explicitly re-enabled so a recycled holder does not stay
                // disabled.
                if (customAttrs.name.contains("登录密码")&&customAttrs.inputHint.contains("未填写")){
                    holderView.inputEdit.setEnabled(false);
                    holderView.inputEdit.setFocusable(false);
                }else {
                    holderView.inputEdit.setEnabled(true);
                    holderView.inputEdit.setFocusable(true);
                }
                holderView.inputEdit.setVisibility(View.VISIBLE);
                holderView.lableTx.setVisibility(View.GONE);
                holderView.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holderView.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {                                                    //不能输入
            holderView.inputEdit.setVisibility(View.GONE);
            holderView.lableTx.setVisibility(View.VISIBLE);
            holderView.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holderView.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // The label and the input get the same hint and text, so whichever one is visible shows
        // the field's current value.
        holderView.lableTx.setHint(customAttrs.inputHint);
        holderView.lableTx.setText(customAttrs.inputStr);
        holderView.inputEdit.setHint(customAttrs.inputHint);
        // Calling setText fires this holder's TextWatcher. The tag is already set to this
        // position, so binding reports inputStr back through onInputContent when the field is an
        // input.
        holderView.inputEdit.setText(customAttrs.inputStr);
        holderView.auxiliaryTx.setText(customAttrs.auStr);
        holderView.auxiliaryTx.setBackgroundResource(customAttrs.auIcon);
        holderView.auxiliaryTx.setTag(position);
        holderView.auxiliaryTx.setOnClickListener(this);
        // keyIds 1010, 2004, 2008 and 2012 end a group: their divider becomes an unindented,
        // full-width 10dp band. Every other row gets a 0.5dp line indented 10dp from the left.
        if (customAttrs.keyId == 1010 || customAttrs.keyId == 2004 || customAttrs.keyId == 2008
                || customAttrs.keyId == 2012) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holderView.line);
            holderView.line.setBackgroundColor(context.getResources().
                    getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), holderView.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holderView.line);
            holderView.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holderView.line);
        }
        // Only the last row hides its divider; every other row re-shows it in case its holder was
        // recycled from the last position.
        if (position == lists.size() - 1) {
            holderView.line.setVisibility(View.GONE);
        } else {
            holderView.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Auxiliary taps go to onAuxiliaryClick. Any other view using this listener, which
            // here is only the row itself, goes to onItemClick.
            case R.id.auxiliary_view_tx:                                        //辅助试图按钮
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (int) view.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (int) view.getTag());
                }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView nameTv;                                               //名字
        TextView requiredTx;                                           //必填标识
        EditText inputEdit;                                            //输入框
        TextView lableTx;                                              //标签UI类型的（多行）输入框
        TextView auxiliaryTx;                                          //只有点击效果，类似按钮的字体图标的辅助按钮
        View line;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_view);
            this.nameTv = (TextView) view.findViewById(R.id.name_tx);
            this.requiredTx = (TextView) view.findViewById(R.id.required_tx);
            this.inputEdit = (EditText) view.findViewById(R.id.input_edit);
            this.lableTx = (TextView) view.findViewById(R.id.lable_tx);
            this.auxiliaryTx = (TextView) view.findViewById(R.id.auxiliary_view_tx);
            this.view = view;
        }

        /**
         * Hiding sets GONE and also zeroes the layout params so the row takes no space. Showing
         * restores match-parent width and wrap-content height, then reapplies the params.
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

    /*添加不同的控件类型时，回调接口不同*/
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mRecyView, int position);                                    //点击事件

        void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position);                               //辅助事件

        void onContentCheck(RecyclerViewRelease mRecyView, int position);                                 //内容校验

        void onInputContent(RecyclerViewRelease mRecyView, int position, String content);                 //输入事件

        void onMobileRequest(RecyclerViewRelease mRecyView, int position, String content);                //手机号码的校验
    }

    /**
     * Null until setOnItemClickListener is called; every callback checks for it, so events that
     * happen earlier are dropped.
     */
    private InvitedCompanyAddAdapter.AddCustomerItemClickListener mListener;

    public void setOnItemClickListener(InvitedCompanyAddAdapter.AddCustomerItemClickListener listen) {
        mListener = listen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Returns early on an empty list or on a tag past the list's end, so a stale focus event
        // cannot index out of range.
        if (lists.size() == 0) {
            return;
        }
        int position = (Integer) ((EditText) v).getTag();
        if (lists.size() <= position) {
            return;
        }
        // Gaining focus does nothing. Losing it asks for a content check only for keyIds 1001,
        // 1002 and 1007.
        if (hasFocus) {
            return;
        } else {
            // 失去焦点时校验内容
            if (lists.get(position).keyId == 1001 || lists.get(position).keyId == 1002
                    || lists.get(position).keyId == 1007) {
                if (mListener != null) {
                    mListener.onContentCheck(mRecyView, position);
                }
            }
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
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Edits are reported only for input fields, and never for keyIds 13 and 14.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13
                        && lists.get(position).keyId != 14) {//输入框事件
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // Phone fields (keyId 1002 or 4007) request a check when the text is exactly 11
                // characters, which is the cap set by their LengthFilter. Typing the 11th digit
                // fires it, and so does binding a saved 11-digit number through setText; deleting
                // down to 10 characters does not.
                if (s.length() == 11 && (lists.get(position).keyId == 1002 || lists.get(position).keyId == 4007)) {//编辑的个数
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }
    }

}
