/*
 * Binds a RecyclerView form of BidCustomAttrs fields. Each row shows a name, an optional required
 * marker, and either an EditText or a read-only label, plus an auxiliary text button. The keyboard
 * type, length limit and line count of the EditText are chosen from the field's type and keyId.
 * The row position is stored as a tag on the row, the auxiliary view and the EditText. Click
 * handlers and the per-holder AttTextWatcher read that tag and report the position to the
 * AddCustomerItemClickListener, together with the RecyclerViewRelease given at construction. Until
 * setOnItemClickListener is called, these events are dropped.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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

/*
 *自定义字段新增
 */

public class BidDefinedAddAdapter extends RecycleAdapter implements View.OnClickListener {

    private Context context;
    private List<BidCustomAttrs> lists;

    /**
     * This list is passed back in every listener callback, so one handler can tell which list
     * raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public BidDefinedAddAdapter(Context context, List<BidCustomAttrs> lists, RecyclerViewRelease recycle) {
        // RecycleAdapter receives the same list. Rows are read from lists using the position
        // argument, not realPosition.
        super(context, lists);
        this.context = context;
        this.lists = lists;
        mRecyView = recycle;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A new holder attaches exactly one AttTextWatcher in its constructor. Rebinding only
        // changes tags, so watchers never accumulate on a recycled EditText.
        View contactView = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BidCustomAttrs mAtta = lists.get(position);

        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);
        // The row's single watcher, added when the holder is created, reads the current tag.
        // The tag must be set before setText below, because the watchers fire during setText and
        // read this tag to find the row.
        viewHolder.inputEdit.setTag(position);
        // An isShow value of 1 collapses the row to zero size through setVisibility(false). Any
        // other value shows the row.
        if (mAtta.isShow == 1) {
            viewHolder.setVisibility(false);
        } else {
            viewHolder.setVisibility(true);
        }
        viewHolder.nameTv.setText(mAtta.name);
        // The required marker appears for isRequired 1 or 2. Otherwise it is INVISIBLE, which
        // keeps its space so the names stay aligned.
        if (mAtta.isRequired == 1 || mAtta.isRequired == 2) { //0为显示字段)1非必填，2、必填
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.requiredTx.setVisibility(View.INVISIBLE);
        }
        if (mAtta.isinput == 1) {
            //输入框
            viewHolder.inputEdit.setFilters(new InputFilter[]{});
            viewHolder.inputEdit.setMinLines(1);
            // The type 9 test comes before every keyId test, so a decimal field gets the
            // CustomViewUtils filter and a decimal keypad whatever its keyId.
            if (mAtta.type == 9) { //0=常用，2=日期，3=单选，4=下拉单选，5=多选，6=下拉多选，8=系统或自定义时间,9=浮点数
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                viewHolder.inputEdit.setFilters(filters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (mAtta.keyId == 4) { //手机号码
                // Length caps in characters: keyId 4 takes 11 on a number pad, 5 takes 13 on a
                // phone pad, 11 takes 11 on a phone pad, and 14 takes 11 on a number pad.
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (mAtta.keyId == 5) { //电话
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (mAtta.keyId == 11) { //QQ
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (mAtta.keyId == 12) { //邮箱
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (mAtta.keyId == 14) { //微信
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (mAtta.keyId == 31) { //身份证号 支持数字包括x
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Accepts digits plus the letter x in either case, up to 18 characters.
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else {
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // A type 2 field or keyId 30 gets a five-line, multi-line box. All other plain
                // text fields keep one minimum line.
                if (mAtta.type == 2 || mAtta.keyId == 30) {//0=常用，2=日期，3=单选，4=下拉单选，5=多选，6=下拉多选，8=系统或自定义时间,9=浮点数(精度数0.00)
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            // A keyId 100 field is an input field shown as a greyed, read-only label in place of
            // the edit box.
            if (mAtta.keyId == 100) {
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.lableTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else {
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.lableTx.setVisibility(View.GONE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            // Rows with isinput other than 1 always show the label in the normal colour. The
            // auxiliary button is their only interaction.
            viewHolder.inputEdit.setVisibility(View.GONE);
            viewHolder.lableTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            viewHolder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // Both views get the same hint and text, and whichever is visible shows them. Setting text
        // on the EditText fires the watcher, which can report the stored value back through
        // onInputContent.
        viewHolder.lableTx.setHint(mAtta.inputHint);
        viewHolder.lableTx.setText(mAtta.inputStr);
        viewHolder.inputEdit.setHint(mAtta.inputHint);
        viewHolder.inputEdit.setText(mAtta.inputStr);

        viewHolder.auxiliaryTx.setText(mAtta.auStr);
        // auIcon is used as a drawable resource id for the background.
        viewHolder.auxiliaryTx.setBackgroundResource(mAtta.auIcon);
        viewHolder.auxiliaryTx.setTag(position);
        viewHolder.auxiliaryTx.setOnClickListener(this);

        // Position 7 gets a full-width, 10dp-tall divider with no margin. Every other row gets a
        // 0.5dp divider inset 10dp from the left.
        if (position == 7) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.line);
            DynamicView.dynamicSizeLinear(WindowManager.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), viewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, viewHolder.line);
            DynamicView.dynamicSizeLinear(WindowManager.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), viewHolder.line);
        }
        // The last row hides its divider. When a list has eight or fewer rows, this can override
        // the position 7 divider above.
        if (position == lists.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view, line;
        TextView nameTv, lableTx, auxiliaryTx, requiredTx;
        EditText inputEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line_view);
            nameTv = (TextView) itemView.findViewById(R.id.name_tx);
            requiredTx = (TextView) itemView.findViewById(R.id.required_tx);
            inputEdit = (EditText) itemView.findViewById(R.id.input_edit);
            lableTx = (TextView) itemView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) itemView.findViewById(R.id.auxiliary_view_tx);
            view = itemView;
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
        }

        /**
         * Hiding sets the view to GONE and also shrinks its layout params to 0×0, so RecyclerView
         * reserves no space for it. Showing restores MATCH_PARENT width and WRAP_CONTENT height.
         */
        public void setVisibility(boolean isVisibility) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView
                    .getLayoutParams();
            if (isVisibility) {
                param.width = WindowManager.LayoutParams.MATCH_PARENT;
                param.height = WindowManager.LayoutParams.WRAP_CONTENT;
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
        // The auxiliary view goes to onAuxiliaryClick. Any other view using this listener, which
        // in this code is the row itself, goes to onItemClick. Both read the Integer position tag
        // set in bind.
        if (v.getId() == R.id.auxiliary_view_tx) {
            if (null != mListener) {
                mListener.onAuxiliaryClick(mRecyView, (int) v.getTag());
            }
        } else {
            if (null != mListener) {
                mListener.onItemClick(mRecyView, (int) v.getTag());
            }
        }
    }

    public interface AddCustomerItemClickListener {

        void onItemClick(RecyclerViewRelease recyleView, int position);

        void onAuxiliaryClick(RecyclerViewRelease recyleView, int position);

        void onInputContent(RecyclerViewRelease recyleView, int position, String value);

        void onMobileRequest(RecyclerViewRelease recyleView, int postion, String mobile);

    }

    private AddCustomerItemClickListener mListener;

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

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
        public void afterTextChanged(Editable s) {
            // The position comes from the tag set during bind, so the single watcher follows
            // whatever row the holder currently shows.
            int number = (int) holder.inputEdit.getTag();
            if (null != mListener) {
                // Text is not reported for rows with isinput other than 1, or for keyId 13 or 14.
                if (lists.get(number).isinput != 1 || lists.get(number).keyId == 13 || lists.get(number).keyId == 14) {
                    //非输入框,动态
                } else {
                    mListener.onInputContent(mRecyView, number, s.toString());
                }
                // This check is independent of the one above. It fires whenever the text is
                // exactly 11 characters on a keyId 3, 9 or 19 field. For example, typing the 11th
                // digit fires it and typing a 12th does not. Binding a stored 11-character value
                // also fires it.
                if (s.length() == 11 && (lists.get(number).keyId == 3 || lists.get(number).keyId == 9
                        || lists.get(number).keyId == 19)) {
                    mListener.onMobileRequest(mRecyView, number, s.toString());
                }
            }
        }
    }
}
