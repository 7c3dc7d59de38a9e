/*
 * Builds the rows of a supplier entry form from a list of CustomAttrs. Each row shows a name, a
 * required marker, either an editable input or a read-only label, an optional auxiliary view and a
 * divider. The adapter holds no form values of its own. Row events leave through one
 * AddCustomerItemClickListener: typing goes to onInputContent, an 11-character entry in a keyId
 * 1004 row also goes to onMobileRequest, losing focus goes to onContentCheck, and taps go to
 * onItemClick or onAuxiliaryClick. Each callback gets the row position from a view tag set during
 * binding.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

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
 * 新建供应商适配器
 *
 */
public class NewAddSupplierAdapter extends RecycleAdapter implements View.OnClickListener, android.view.View.OnFocusChangeListener {
    /**
     * Receives every row event; each dispatch checks for null, so events raised before
     * setOnItemClickListener is called are dropped.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * Same list handed to the superclass; positions read back from view tags index straight into
     * it.
     */
    private List<CustomAttrs> lists;
    private Context context;
    /**
     * Handed back unchanged in every callback so one listener can tell which list raised the
     * event.
     */
    private RecyclerViewRelease mRecyView;

    public NewAddSupplierAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg) {
        // Every row uses this one layout; the type argument of onBindViewHolder is never read.
        View view = inflate(R.layout.home_material_equipment_createinlibraryequipment_item, vg);
        return new ViewHolder(view);
    }

    /**
     * 绑定布局
     *
     * @param holder
     * @param i
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final int i, final int type) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final CustomAttrs obj = lists.get(i);
        // The position is stored as a tag on the root view, the EditText and the auxiliary view;
        // click, focus and text callbacks read it back, so rebinding a recycled holder retargets
        // all of them.
        viewHolder.view.setTag(i);
        viewHolder.view.setOnClickListener(this);
        viewHolder.inputEdit.setTag(i);
        viewHolder.inputEdit.setOnFocusChangeListener(this);//给EditText设置焦点监听事件
        viewHolder.inputEdit.setTag(i);
        /*给EditText设置文字右对齐*/
        viewHolder.inputEdit.setGravity(Gravity.RIGHT);
        viewHolder.lableTx.setGravity(Gravity.RIGHT);
        // An isShow value of 1 collapses the row to zero size; any other value shows it.
        if (obj.isShow == 1) {
            viewHolder.setVisibility(false);    //隐藏自定义字段
        } else {
            viewHolder.setVisibility(true);     //显示自定义字段
        }
        viewHolder.nameTv.setText(obj.name);
        // isRequired 1 or 2 shows the marker. keyIds 1011 and 2013 remove the marker (GONE) and
        // narrow the name to 90dp. Other optional rows keep the marker's space (INVISIBLE), so
        // their names still line up at 125dp.
        if (obj.isRequired == 1 || obj.isRequired == 2) {
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
        } else {
            if (obj.keyId == 1011 || obj.keyId == 2013) {
                viewHolder.requiredTx.setVisibility(View.GONE);
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {
                viewHolder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
                viewHolder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }

        if (obj.isinput == 1) {     //需要输入
            // Filters and minimum lines are reset first because a recycled holder may still carry
            // a length filter or the five-line minimum from another row.
            viewHolder.inputEdit.setFilters(new InputFilter[]{});// 先取消限制
            viewHolder.inputEdit.setMinLines(1);
            // The type is tested before any keyId, so a type-9 row gets decimal input whatever its
            // keyId.
            if (obj.type == 9) {  //小数输入
                InputFilter[] filter = new InputFilter[]{new CustomViewUtils().getFilter()};
                viewHolder.inputEdit.setFilters(filter);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (obj.keyId == 104 || obj.keyId == 107) { //手机号限制
                // With LengthFilter(11), a twelfth typed digit is rejected.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (obj.keyId == 109 || obj.keyId == 110) { //电话号码限制
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (obj.keyId == 113) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            } else if (obj.keyId == 114) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (obj.keyId == 115) {
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (obj.keyId == 116) {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (obj.keyId == 2010) {  //员工密码
                // isPass 0 sets a text-class password type; any other value passes only the
                // password variation flag.
                if (obj.isPass == 0) {
                    viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    viewHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(viewHolder.inputEdit);
            } else {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (obj.keyId == 3004) {
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            // keyIds 2007 and 16 show the read-only label even though isinput is 1; 2007 also
            // greys the name and label.
            if (obj.keyId == 2007) {//设置部门为不让改变状态
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (obj.keyId == 16) {//设置编号为不让改变状态
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {
                //用于当前是姓名或手机号格式，且显示为“未填写”时，不让改变状态
                if ((obj.name.contains("姓名") && obj.inputHint.contains("未填写")) || (obj.name.contains("手机号码") && obj.inputHint.contains("未填写"))) {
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
            viewHolder.inputEdit.setVisibility(View.GONE);
            viewHolder.lableTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            // Among non-input rows, keyIds 3000, 3001 and 3002 get a different label colour.
            if (obj.keyId == 3000 || obj.keyId == 3001 || obj.keyId == 3002) {
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
        }
        // Both views get the same hint and text, whichever one is visible. Setting the EditText
        // text fires AttTextWatcher, so binding an input row reports its current value back
        // through onInputContent.
        viewHolder.lableTx.setHint(obj.inputHint);
        viewHolder.lableTx.setText(obj.inputStr);
        viewHolder.inputEdit.setHint(obj.inputHint);
        viewHolder.inputEdit.setText(obj.inputStr);
        /*辅助视图*/
        viewHolder.auxiliaryTx.setText(obj.auStr);
        viewHolder.auxiliaryTx.setBackgroundResource(obj.auIcon);
        viewHolder.auxiliaryTx.setTag(i);
        viewHolder.auxiliaryTx.setOnClickListener(this);
        viewHolder.auxiliaryTx.setVisibility(View.VISIBLE);
        // The auxiliary view is hidden only when its icon is the transparent drawable and its text
        // is empty; in every other case it stays visible.
        if (obj.auIcon == R.drawable.transparent) {
            if (TextUtils.isEmpty(obj.auStr)) {
                viewHolder.auxiliaryTx.setVisibility(View.GONE);
            }
        }

        // For these four keyIds the divider becomes a full-width 10dp band. Every other row gets a
        // 0.5dp line inset 10dp from the left.
        if (obj.keyId == 3002 || obj.keyId == 40002 || obj.keyId == 40005 || obj.keyId == 3005) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.line);
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), viewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, viewHolder.line);
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));    //此处分割线为0.5dp
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), viewHolder.line);
        }
        // The last row drops its divider; with five items, position 4 hides it.
        if (i == lists.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the auxiliary view is matched by id; any other clicked view, here the row root,
        // counts as an item click. Both read an Integer tag.
        if (view.getId() == R.id.auxiliary_view_tx) {
            if (mListener != null) {
                mListener.onAuxiliaryClick(mRecyView, (Integer) view.getTag());
            }
        } else {
            if (mListener != null) {
                mListener.onItemClick(mRecyView, (Integer) view.getTag());
            }
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Caches the row's views. The constructor attaches a single text watcher, so each holder keeps
     * one watcher for its whole life.
     */
    class ViewHolder extends RecyclerView.ViewHolder  //继承RecyclerView.ViewHolder
    {
        private View line;
        private TextView nameTv;
        private EditText inputEdit;
        private TextView auxiliaryTx;
        private TextView lableTx;
        private TextView requiredTx;
        private View view;


        public ViewHolder(View convertView) {
            super(convertView);
            line = convertView.findViewById(R.id.line_view);
            nameTv = convertView.findViewById(R.id.name_tx);
            requiredTx = convertView.findViewById(R.id.required_tx);
            inputEdit = convertView.findViewById(R.id.input_edit);
            // One watcher per holder; it reads the row from the tag at change time, so it follows
            // whatever row the holder is bound to.
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
            lableTx = convertView.findViewById(R.id.lable_tx);
            auxiliaryTx = convertView.findViewById(R.id.auxiliary_view_tx);
            view = convertView;
        }

        /**
         * Hiding sets GONE and zeroes width and height. Showing restores WRAP_CONTENT height and
         * MATCH_PARENT width, so a recycled hidden holder expands again when it is bound to a
         * visible row.
         */
        public void setVisibility(boolean isShow) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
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
     * 输入框监听
     */
    private class AttTextWatcher implements TextWatcher {

        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
            // Runs when the holder is created, before any row's text is set.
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
            // The tag is the position from the latest bind, so the watcher always reports against
            // the row now shown.
            int position = (Integer) holder.inputEdit.getTag();// 得到RecyclerView当前行号
            if (mListener != null) {
                // Text is forwarded only for input rows other than keyIds 13 and 14.
                if ((lists.get(position).isinput == 1) && lists.get(position).keyId != 13 && lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }

                // This check does not depend on the isinput test above. Typing the 11th character
                // in a keyId 1004 input row sends both onInputContent and onMobileRequest.
                if (s.length() == 11 && lists.get(position).keyId == 1004) {   //手机号码中，输入11位，自动查询
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }

    }

    /**
     * 输入框失去焦点时校验内容
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // An empty list, or a tag beyond the list size (the list shrank after the row was bound),
        // returns without any callback.
        if (lists.size() == 0) {
            return;
        }
        int position = (Integer) ((EditText) v).getTag();// 得到当前行号
        if (lists.size() <= position) {
            return;
        }
        // Only losing focus triggers the content check; gaining focus does nothing.
        if (!hasFocus) {
            if (mListener != null) {
                mListener.onContentCheck(mRecyView, position);
            }
        }
    }

    /**
     * Every callback gets the RecyclerViewRelease given to the constructor and a row position into
     * the adapter's list.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mRecyView, int position);

        void onInputContent(RecyclerViewRelease mRecyView, int position, String content);

        void onMobileRequest(RecyclerViewRelease mRecyView, int position, String phone);

        void onContentCheck(RecyclerViewRelease mRecyView, int position);

        void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position);
    }

}
