/*
 * Shows each CustomAttrs field of a repair-order form as one row. A row is either an editable text
 * box or a read-only label, and both kinds have a clickable auxiliary view. The row position is
 * stored as a tag on the row, the text box and the auxiliary view. The click handler and the text
 * watcher read that tag back to find the field in lists. Clicks, typed text and 11-character phone
 * entries go to the single registered AddCustomerItemClickListener, together with the
 * RecyclerViewRelease given at construction, so nothing is reported before setOnItemClickListener
 * is called.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
 * 维修单 - 发起维修单Adapter
 */
public class AddRepairOrderAdapter extends RecycleAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Receives every row event; while it is null, clicks and text changes are dropped.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * The same list the base adapter holds; positions read from view tags index into it.
     */
    private List<CustomAttrs> lists;
    /**
     * Passed back unchanged in every callback, so a listener can tell which list raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public AddRepairOrderAdapter(Context context, List<CustomAttrs> all, RecyclerViewRelease recycle) {
        super(context, all);
        this.context = context;
        this.lists = all;
        this.mRecyView = recycle;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemview = inflate(R.layout.home_project_dynamic_repair_add_repair_order_item, parent);
        return new ViewHolder(itemview);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder hold, int position, int type) {
        ViewHolder holder = (ViewHolder) hold;
        CustomAttrs item = lists.get(position);
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);

        // The tag must be set before the setText further down, because setText fires this holder's
        // AttTextWatcher and the watcher reads this tag to find the field. Binding a row therefore
        // also reports its stored inputStr through onInputContent.
        holder.inputEdit.setTag(position);

        // isShow == 1 hides the row and any other value shows it; hiding shrinks the row to zero
        // size so it leaves no gap.
        if (item.isShow == 1) {
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }
        holder.nameTv.setText(item.name);
        holder.nameMultilineTv.setText(item.name);

        if (item.isRequired == 1 || item.isRequired == 2) {//0非必填  1必填 2部分必填
            holder.requiredTx.setVisibility(View.VISIBLE);
            holder.requiredMultilineTx.setVisibility(View.VISIBLE);
        } else {
            holder.requiredTx.setVisibility(View.INVISIBLE);
            holder.requiredMultilineTx.setVisibility(View.INVISIBLE);
        }

        if (item.isinput == 1) {//是否允许编辑(0不可编辑，1可编辑)
            // Clearing the filters and resetting the line count first undoes what a recycled
            // holder kept from the field it showed before.
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            if (item.keyId == 42) {//手机号码添加最大长度
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (item.type == 9) {//说明特殊键盘
                // Only type 9 rows get the CustomViewUtils filter with a decimal number keyboard.
                // keyId 42 is checked first, so it wins if a row matches both.
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (item.type == 2) {//多行文本
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.lableTx.setVisibility(View.GONE);
            holder.auxiliaryTx.setHint(null);// a typed row takes its value in inputEdit, which hints it
        } else {//关闭
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.auxiliaryTx.setHint("请选择");
        }
        // Multi-line rows (type 2) put the title on its own line above a left-aligned box; other
        // rows keep the title beside a right-aligned box.
        if (item.type == 2) {
            holder.titleLinear.setVisibility(View.GONE);
            holder.titleMultilineLinear.setVisibility(View.VISIBLE);
            holder.inputEdit.setGravity(Gravity.LEFT);
        } else {
            holder.titleLinear.setVisibility(View.VISIBLE);
            holder.titleMultilineLinear.setVisibility(View.GONE);
            holder.inputEdit.setGravity(Gravity.RIGHT);
        }
        // Hint and text go to both the label and the box, since which of the two is visible
        // depends on isinput.
        holder.lableTx.setHint(item.inputHint);
        holder.lableTx.setText(item.inputStr);
        holder.inputEdit.setHint(item.inputHint);
        holder.inputEdit.setText(item.inputStr);

        holder.auxiliaryTx.setText(item.auStr);//辅助提示文字
        // auIcon is used as a drawable resource id for the background.
        holder.auxiliaryTx.setBackgroundResource(item.auIcon);//辅助提示图标
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);

        // Row 10 gets a full-width, 10dp-high divider with no left margin; every other row gets a
        // 0.5dp line indented 10dp.
        if (position == 10) {//特殊处理第10个位置的item
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holder.line);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holder.line);
        }

        // The last row has no divider below it.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    //输入监听事件
    private class AttTextWatcher implements TextWatcher {
        /**
         * One watcher lives for the holder's whole lifetime and serves whatever row the holder is
         * currently bound to.
         */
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
            // The position is read at change time rather than when the watcher is created, because
            // the holder is reused for other rows.
            int position = (int) holder.inputEdit.getTag();//重新绑定标识
            if (mListener != null) {
                // Text is reported only for editable rows whose keyId is neither 13 nor 14.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14) {//判断是否回调输入内容
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // This check runs independently of the check above, even on read-only rows. A text
                // of exactly 11 characters fires onMobileRequest; typing a 12th character does not
                // fire it again, but deleting back to 11 does.
                if (s.length() == 11 && (lists.get(position).keyId == 3//手机号码
                        || lists.get(position).keyId == 9//客户移动电话
                        || lists.get(position).keyId == 19)) {//企业用户列表的常用手机
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }
    }

    /**
     * Holds both title layouts, single-line and multi-line; onBindViewHolder shows one of them per
     * row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        View line;
        EditText inputEdit;
        //单行文本
        LinearLayout titleLinear;
        TextView nameTv, requiredTx, lableTx, auxiliaryTx;
        //多行文本
        LinearLayout titleMultilineLinear;
        TextView nameMultilineTv, requiredMultilineTx;

        public ViewHolder(View convertView) {
            super(convertView);
            line = convertView.findViewById(R.id.line_view);

            //单行文本
            nameTv = (TextView) convertView.findViewById(R.id.name_tx);
            requiredTx = (TextView) convertView.findViewById(R.id.required_tx);
            titleLinear = (LinearLayout) convertView.findViewById(R.id.title_linear);
            lableTx = (TextView) convertView.findViewById(R.id.lable_tx);
            inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
            // Added once per holder in the constructor, so rebinding never stacks watchers.
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
            auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);

            //多行文本
            nameMultilineTv = (TextView) convertView.findViewById(R.id.name_multiline_tx);
            requiredMultilineTx = (TextView) convertView.findViewById(R.id.required_multiline_tx);
            titleMultilineLinear = (LinearLayout) convertView.findViewById(R.id.title_multiline_linear);

            this.view = convertView;
        }

        /**
         * The item view must already carry RecyclerView.LayoutParams for the cast. Hiding pairs
         * GONE with a zero size, and showing restores match-parent width and wrap-content height.
         */
        public void setVisibility(boolean isShow) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            // Reassigning the params makes the changed width and height take effect.
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the auxiliary view and the row view use this adapter as their click listener, so
        // any other id is the row itself.
        if (view.getId() == R.id.auxiliary_view_tx) {

            if (mListener != null) {//辅助提示点击事件
                // The tag unboxes to the row position set during binding.
                mListener.onAuxiliaryClick(mRecyView, (int) view.getTag());
            }

        } else {

            if (mListener != null) {//item条目点击监听
                mListener.onItemClick(mRecyView, (int) view.getTag());
            }
        }
    }

    //回调
    public interface AddCustomerItemClickListener {
        /**
         * Called when the row itself is tapped.
         */
        void onItemClick(RecyclerViewRelease mView, int position);

        /**
         * Called when the auxiliary view of a row is tapped.
         */
        void onAuxiliaryClick(RecyclerViewRelease mView, int position);

        /**
         * Called with the full text after each change in an editable row except keyId 13 and 14,
         * including the setText done while binding.
         */
        void onInputContent(RecyclerViewRelease mView, int position, String content);

        /**
         * Called when a keyId 3, 9 or 19 row holds exactly 11 characters.
         */
        void onMobileRequest(RecyclerViewRelease mView, int position, String content);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

}
