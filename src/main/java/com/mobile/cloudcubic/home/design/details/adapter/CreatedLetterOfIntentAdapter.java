/*
 * Renders a list of CustomAttrs form fields as rows that show either an editable text box or a
 * read-only label, each with a name, a required marker, an auxiliary button and a divider.
 * onBindViewHolder sets up each recycled ViewHolder from its bean and stores the row position as a
 * tag on the row, the input box and the auxiliary button. Clicks and text edits read that tag back
 * and pass the event, together with the RecyclerView given to the constructor, to the one
 * AddCustomerItemClickListener set through setOnItemClickListener.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

public class CreatedLetterOfIntentAdapter extends RecycleAdapter implements View.OnClickListener{
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so binding and the text watcher both
     * read its current contents, and tag positions index straight into it.
     */
    private List<CustomAttrs> lists;
    private RecyclerViewRelease mRecyView;
    private AddCustomerItemClickListener mListener;
    //在接口中定义点击回调方法，如果还需要其他点击处理只要在其他点击后面在定义方法即可。

    public interface AddCustomerItemClickListener {
        /**
         * Every callback gets the constructor's RecyclerView and a position read from a view tag;
         * none are called while no listener is set.
         */
        void onItemClick(RecyclerViewRelease view, int position);//点击操作

        void onAuxiliaryClick(RecyclerViewRelease view, int position); //内容辅助操作

        void onInputContent(RecyclerViewRelease view, int position, String content); //输入框输入内容

        void onMobileRequest(RecyclerViewRelease view, int position, String content); //请求手机号
    }
    public CreatedLetterOfIntentAdapter(Context context, List<CustomAttrs> lists,RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View mView = inflate(R.layout.home_project_dynamic_repair_add_repair_order_item, viewGroup); //加载布局
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder wrapper, int position, int itemType) {
        final CustomAttrs bean = lists.get(position);
        ViewHolder holder = (ViewHolder) wrapper;
        holder.view.setTag(position);
        holder.view.setOnClickListener(this); //点击监听
        // This tag must be set before setText further down, because setText fires the holder's
        // watcher, which reads this tag to find its row.
        holder.inputEdit.setTag(position);

        //显示隐藏的适配
        if(bean.isShow ==1){
            // An isShow of 1 collapses the row; any other value, including 0, shows it.
            holder.setVisibility(false);
        }else{
            holder.setVisibility(true);
        }

        holder.nameTv.setText(bean.name);
        holder.nameMultilineTv.setText(bean.name);
        // Values 1 and 2 both mark the field as required; the single-line and multiline markers
        // are switched together because only one title bar is visible at a time.
        if(bean.isRequired == 1 || bean.isRequired == 2){ //设置是否必填项
            holder.requiredTx.setVisibility(View.VISIBLE);
            holder.requiredMultilineTx.setVisibility(View.VISIBLE);
        }else {
            holder.requiredTx.setVisibility(View.INVISIBLE);
            holder.requiredMultilineTx.setVisibility(View.INVISIBLE);
        }

        //设置输入样式
        if(bean.isinput == 1){ //系统输入样式
            // Clearing the filters first drops a length or character filter left by an earlier
            // binding of this recycled holder; the branches below add one back where needed.
            holder.inputEdit.setFilters(new InputFilter[]{});

            holder.inputEdit.setMinLines(1); //最小行数设置1
            if(bean.keyId == 42){
                // keyId 42 accepts at most 11 digits; since TextView filters also apply to
                // setText, a stored value longer than 11 is cut when bound.
                holder.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) }); //设置最多能输入11个字
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if(bean.type == 9){
                CustomViewUtils customViewUtils = new CustomViewUtils();
                InputFilter[] filters = {customViewUtils.getFilter()}; //标题特殊符号编辑限制
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            }else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT); //setInputType: 强制输入文本类型
                if (bean.type == 2) {
                    holder.inputEdit.setMinLines(5); //最小行数设置5
                    holder.inputEdit.setSingleLine(false);
                }
            }

            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.lableTx.setVisibility(View.GONE);
        }else { //非系统
            // Rows with isinput other than 1 show the value in the label; the hidden edit box
            // still receives the text set below.
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
        }

        //输入框颜色
        if(bean.editStatus == 0){ // 0是灰色，其他是黑色
            // Both colors are set on every bind so a recycled holder does not keep the previous
            // row's color.
            holder.lableTx.setTextColor(ContextCompat.getColor(context,R.color.purpose_undertone_color_BABABA));
            holder.inputEdit.setTextColor(ContextCompat.getColor(context,R.color.purpose_undertone_color_BABABA));
        }else{
            holder.lableTx.setTextColor(ContextCompat.getColor(context,R.color.purpose_important_color_212121));
            holder.inputEdit.setTextColor(ContextCompat.getColor(context,R.color.purpose_important_color_212121));
        }

        //输入样式设置
        if(bean.type == 2){
            holder.titleLinear.setVisibility(View.GONE);
            holder.titleMultilineLinear.setVisibility(View.VISIBLE);
            // Multiline rows align LEFT, single-line rows RIGHT.
            holder.inputEdit.setGravity(Gravity.LEFT);
        }else{
            holder.titleLinear.setVisibility(View.VISIBLE);
            holder.titleMultilineLinear.setVisibility(View.GONE);
            holder.inputEdit.setGravity(Gravity.RIGHT);
        }

        //输入内容，提示词
        String hintStr = bean.inputHint;
        holder.lableTx.setHint(hintStr);  //没有输入内容时的提示词
        holder.lableTx.setText(bean.inputStr);

        holder.inputEdit.setHint(hintStr); //没有输入内容时的提示词
        // This setText runs afterTextChanged, so binding an input row reports its stored inputStr
        // through onInputContent, and an 11-character value on keyId 3, 9 or 19 can fire
        // onMobileRequest during binding.
        holder.inputEdit.setText(bean.inputStr);

        holder.auxiliaryTx.setText(bean.auStr); //辅助文字设置
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon); //辅助图标显示
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);

        //线条展示
        if(position == 10){
            // Position 10 gets a 10 dp bar with no left margin; every other row gets a 0.5 dp line
            // inset 10 dp from the left.
            DynamicView.dynamicMarginLinear(0,0,0,0,holder.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context,10),holder.line);
        }else{
            DynamicView.dynamicMarginLinear(Utils.dip2px(context,10),0,0,0,holder.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context,0.5f),holder.line);
        }
        // The last row has no divider: with 5 fields, position 4 hides it and positions 0 to 3
        // show it.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }

    }
    class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        LinearLayout titleMultilineLinear;
        LinearLayout titleLinear;
        LinearLayout mNotEditableLinear;

        TextView nameTv;
        TextView requiredTx;

        TextView nameMultilineTv; //多行输入内容
        TextView requiredMultilineTx; //多行输入内容

        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx; //辅助功能按钮
        View view;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_view);
            titleMultilineLinear = view.findViewById(R.id.title_multiline_linear);
            titleLinear = view.findViewById(R.id.title_linear);
            mNotEditableLinear = view.findViewById(R.id.not_editable_linear);

            nameTv = view.findViewById(R.id.name_tx);
            requiredTx = view.findViewById(R.id.required_tx);
            nameMultilineTv = view.findViewById(R.id.name_multiline_tx);
            requiredMultilineTx = view.findViewById(R.id.required_multiline_tx);

            inputEdit = view.findViewById(R.id.input_edit);
            // One watcher per holder; it reads the current tag, so it reports the row now bound.
            inputEdit.addTextChangedListener(new AttTextWatcher(this)); //输入框监听
            lableTx = view.findViewById(R.id.lable_tx);
            auxiliaryTx = view.findViewById(R.id.auxiliary_view_tx);
            this.view = view;
        }

        /**
         * 设置是否显示
         *
         * @param isFlag
         */
        public void setVisibility(boolean isFlag) {
            // Hiding sets GONE and a 0 by 0 size; showing restores MATCH_PARENT width and
            // WRAP_CONTENT height, so a holder collapsed for one bean gets its size back when
            // bound to a visible one.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isFlag) {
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
        // The auxiliary button goes to onAuxiliaryClick; the only other view using this listener
        // is the row root, which goes to onItemClick.
        int id = v.getId();
        if(id == R.id.auxiliary_view_tx){ //辅助功能
            if(mListener != null){
                mListener.onAuxiliaryClick(mRecyView,(Integer)v.getTag());
            }
        }else{
            if(mListener != null){
                mListener.onItemClick(mRecyView,(Integer)v.getTag());
            }
        }
    }

    private class AttTextWatcher implements TextWatcher{
        ViewHolder holder;
        public AttTextWatcher(ViewHolder holder){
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
            // The tag holds the row currently bound, so the bean is looked up fresh on each edit.
            int  position = (Integer) holder.inputEdit.getTag();
            if(mListener != null){
                // Only input rows other than keyId 13 and 14 are reported.
                if(lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14){
                    mListener.onInputContent(mRecyView,position, editable.toString());
                }

                //请求手机号操作
                if(editable.length() == 11 && (lists.get(position).keyId == 3 || lists.get(position).keyId == 9 || lists.get(position).keyId == 19)){
                    // This check is separate from the one above and does not require isinput 1.
                    // Example: typing the eleventh digit on an input row with keyId 9 calls
                    // onInputContent, then onMobileRequest with the 11-character text; a twelfth
                    // character fires only onInputContent.
                    mListener.onMobileRequest(mRecyView,position, editable.toString());
                }
            }
        }
    }

    //将定义的监听器公开给外部调用
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }
}
