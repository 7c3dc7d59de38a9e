/*
 * Renders a list of CustomAttrs as form rows and reports user actions on them to one listener.
 * Each row has a name, a required marker, either an editable field or a read-only label, an
 * optional auxiliary button and a divider. onBindViewHolder picks all of these from the row's
 * isShow, isRequired, isinput, type and keyId values. Row clicks, auxiliary clicks, text edits and
 * focus loss are passed to the AddCustomerItemClickListener set through setOnItemClickListener,
 * along with the row position stored in the view tags. Until a listener is set, every event is
 * dropped.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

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
 * 入库单
 */
public class CreateInLibraryEquipmentAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The same list is handed to the base adapter and is indexed by position in binding, in the
     * text watcher and in the focus callback, so it must match what the RecyclerView shows.
     */
    private List<CustomAttrs> lists;
    private Context context;
    /**
     * Not used for layout here; it is only passed back as the first argument of every listener
     * callback.
     */
    private RecyclerViewRelease mRecyView;

    public CreateInLibraryEquipmentAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_material_equipment_createinlibraryequipment_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int dir) {
        ViewHolder myHolder = (ViewHolder) holder;
        CustomAttrs dto = lists.get(position);
        // onClick reads this tag back as the row position, so it is reset on every bind to follow
        // recycling.
        myHolder.view.setTag(position);
        myHolder.view.setOnClickListener(this);

        // Only one watcher is made per holder and it is kept across rebinds. It does not store a
        // position but reads the inputEdit tag each time the text changes, so the tag set below
        // must always be current.
        if (myHolder.textWatcher == null) {
            myHolder.textWatcher = new AttTextWatcher(myHolder);
        }
        // Both onFocusChange and AttTextWatcher.afterTextChanged read this tag as the index into
        // lists.
        myHolder.inputEdit.setTag(position);
        myHolder.inputEdit.setOnFocusChangeListener(this);
        myHolder.inputEdit.setTag(position);


        myHolder.inputEdit.setGravity(Gravity.RIGHT);
        myHolder.lableTx.setGravity(Gravity.RIGHT);
        // isShow == 1 collapses the whole row to zero size; any other value restores it.
        if (dto.isShow == 1) {//隐藏
            myHolder.setVisibility(false);
        } else {
            myHolder.setVisibility(true);
        }
        myHolder.nameTv.setText(dto.name);
        // Marker rule: isRequired 1 or 2 shows it. keyId 1011 or 2013 removes it (GONE) and
        // narrows the name to 90dp. Any other row keeps it INVISIBLE, so its space stays and names
        // line up with required rows.
        if (dto.isRequired == 1 || dto.isRequired == 2) {
            myHolder.requiredTx.setVisibility(View.VISIBLE);
            myHolder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
        } else if (dto.keyId == 1011 || dto.keyId == 2013) {//不占用必填标记的位置
            myHolder.requiredTx.setVisibility(View.GONE);
            myHolder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
        } else {
            myHolder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
            myHolder.requiredTx.setVisibility(View.INVISIBLE);
        }

        if (dto.isinput == 1) {
            // Holders are recycled, so the filters and minimum lines are reset first. Otherwise a
            // length or decimal filter from an earlier row would stay on this one.
            myHolder.inputEdit.setFilters(new InputFilter[]{});
            myHolder.inputEdit.setMinLines(1);
            if (dto.type == 9) {//小数输入
                CustomViewUtils customViewUtils = new CustomViewUtils();
                // For type 9, the decimal filter comes from CustomViewUtils and the keyboard is
                // numeric with a decimal point.
                InputFilter[] filters = {customViewUtils.getFilter()};
                myHolder.inputEdit.setFilters(filters);
                myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (dto.keyId == 4002) {//手机号码
                // Caps input at 11 characters, the same length that afterTextChanged checks before
                // calling onMobileRequest.
                myHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (dto.keyId == 5003 || dto.keyId == 5004) {//电话号码
                myHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (dto.keyId == 2010) {
                // keyId 2010 is masked either way. isPass 0 adds the text class to the password
                // variation; any other value sets the variation alone.
                if (dto.isPass == 0)
                    myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    myHolder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Utils.setEditCursorLast(myHolder.inputEdit);
            } else {
                myHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (dto.keyId == 3004) {//多行输入
                    myHolder.inputEdit.setMinLines(5);
                    myHolder.inputEdit.setSingleLine(false);
                }
            }

            // keyId 2007 and keyId 16 show the read-only label instead of the field, even though
            // isinput is 1. 2007 uses the auxiliary grey color and 16 uses the normal wuse41
            // color.
            if (dto.keyId == 2007) {
                myHolder.inputEdit.setVisibility(View.GONE);
                myHolder.lableTx.setVisibility(View.VISIBLE);
                myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (dto.keyId == 16) {
                myHolder.inputEdit.setVisibility(View.GONE);
                myHolder.lableTx.setVisibility(View.VISIBLE);
                myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {
                // Because && binds tighter than ||, the field is locked when the name contains 姓名
                // or 手机号码 and the hint also contains 未填写. Every other input row is re-enabled,
                // which undoes a lock left by a recycled row.
                if (dto.name.contains("姓名") && dto.inputHint.contains("未填写") || dto.name.contains("手机号码") && dto.inputHint.contains("未填写")) {
                    myHolder.inputEdit.setEnabled(false);//是否可编辑
                    myHolder.inputEdit.setFocusable(false);//是否可获取焦点
                } else {
                    myHolder.inputEdit.setEnabled(true);//是否可编辑
                    myHolder.inputEdit.setFocusable(true);//是否可获取焦点

                }
                myHolder.inputEdit.setVisibility(View.VISIBLE);
                myHolder.lableTx.setVisibility(View.GONE);
                myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            // Rows with isinput other than 1 are read-only. keyIds 3000 to 3002 then get the
            // wuse37 label color in place of wuse41.
            myHolder.inputEdit.setVisibility(View.GONE);
            myHolder.lableTx.setVisibility(View.VISIBLE);
            myHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            if (dto.keyId == 3000 || dto.keyId == 3001 || dto.keyId == 3002) {
                myHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
        }

        myHolder.lableTx.setHint(dto.inputHint);
        myHolder.lableTx.setText(dto.inputStr);
        myHolder.inputEdit.setHint(dto.inputHint);
        // The watcher is detached while the stored value is written back, so filling the field
        // does not fire onInputContent or onMobileRequest. It is attached again afterwards, so
        // only user edits are reported.
        myHolder.inputEdit.removeTextChangedListener(myHolder.textWatcher);
        myHolder.inputEdit.setText(dto.inputStr);
        myHolder.inputEdit.addTextChangedListener(myHolder.textWatcher);

        //辅助view
        myHolder.auxiliaryTx.setText(dto.auStr);
        myHolder.auxiliaryTx.setBackgroundResource(dto.auIcon);
        myHolder.auxiliaryTx.setTag(position);
        myHolder.auxiliaryTx.setOnClickListener(this);
        // The button is hidden only when both are true: the icon is R.drawable.transparent and
        // there is no text. An icon alone or text alone keeps it visible.
        if (dto.auIcon == R.drawable.transparent && TextUtils.isEmpty(dto.auStr)) {//无图标无文字时隐藏
            myHolder.auxiliaryTx.setVisibility(View.GONE);
        } else {
            myHolder.auxiliaryTx.setVisibility(View.VISIBLE);
        }

        // Group-separator keys get a full-width band 10dp tall in the segmenting background color.
        // Every other row gets a 0.5dp line inset 10dp from the left.
        if (dto.keyId == 3002 || dto.keyId == 40002 || dto.keyId == 40005 || dto.keyId == 3005) {//分组分隔线，没有外边距
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, myHolder.line);
            myHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), myHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, myHolder.line);
            myHolder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), myHolder.line);
        }

        //最后一行，没有分割线
        if (position == lists.size() - 1) {
            // This runs after the size and margin above, so it overrides them for the final
            // position.
            myHolder.line.setVisibility(View.GONE);
        } else {
            myHolder.line.setVisibility(View.VISIBLE);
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
        AttTextWatcher textWatcher;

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
         * Setting GONE alone is not used here. The layout params are also zeroed, and restored to
         * MATCH_PARENT by WRAP_CONTENT when shown. The cast expects the item view to carry
         * RecyclerView.LayoutParams.
         */
        public void setVisibility(boolean isVisibility) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisibility) {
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

    @Override
    public void onClick(View v) {
        // Only the auxiliary button is told apart by its id. Any other view using this listener,
        // which in binding is the row root, counts as a row click. Both cases read their position
        // from the tag.
        if (v.getId() == R.id.auxiliary_view_tx) {
            if (mListener != null) {
                mListener.onAuxiliaryClick(mRecyView, (int) v.getTag());
            }
        } else {
            if (mListener != null) {
                mListener.onItemClick(mRecyView, (int) v.getTag());
            }
        }
    }


    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
            // Puts the cursor at the start when the holder's watcher is first made. Later binds do
            // not run this again.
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
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Edits are reported for input rows except keyId 13 and 14. For a keyId 1004 row
                // reaching 11 characters, onInputContent and then onMobileRequest both fire for
                // the same change.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14) {//以下字段特殊处理
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // This fires on every change that leaves exactly 11 characters. For example,
                // replacing one digit of a full number fires it again, while typing a twelfth does
                // not.
                if (s.length() == 11 && lists.get(position).keyId == 1004) {//手机号码
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // These guards drop focus events for an empty list or a tag index past the end, such as a
        // field losing focus after rows were removed.
        if (lists.size() == 0) return;

        EditText editText = (EditText) v;
        int index = (int) editText.getTag();
        if (lists.size() <= index) return;

        // Only focus loss is reported, so onContentCheck runs once the user leaves a field, not
        // while they type.
        if (!hasFocus) {
            if (mListener != null) {
                mListener.onContentCheck(mRecyView, index);
            }
        }
    }

    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease view, int position);

        void onContentCheck(RecyclerViewRelease view, int position);

        void onMobileRequest(RecyclerViewRelease view, int position, String content);

        void onInputContent(RecyclerViewRelease view, int position, String content);

        void onAuxiliaryClick(RecyclerViewRelease view, int position);
    }

    private AddCustomerItemClickListener mListener;

    /**
     * Replaces any earlier listener. Passing null silences every callback, since each dispatch
     * checks mListener first.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

}
