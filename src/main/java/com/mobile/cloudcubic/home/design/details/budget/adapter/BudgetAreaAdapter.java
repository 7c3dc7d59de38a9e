/*
 * Binds a list of CustomAttrs form fields into RecyclerView rows. A field with isinput 0 is edited
 * in an EditText; any other value shows a single-choice label list through a nested
 * BudgetLabelItemAdapter. Each row's position is stored in view tags, which click, focus-loss and
 * text-change callbacks read back and report to the AddCustomerItemClickListener, along with the
 * RecyclerViewRelease given to the constructor. Choosing a label copies its remark into the
 * field's inputStr. Arrow clicks on type-14 fields switch arrowStatus and rewrite the
 * isShow/isShowArrow flags of mInfoList before redrawing the row.
 */
package com.mobile.cloudcubic.home.design.details.budget.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

/**********************************************
 * <p>
 * 本类注释:添加信息
 * </p>
 ************************************************/

public class BudgetAreaAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    private List<CustomAttrs> lists;
    private RecyclerViewRelease mRecyView;
    /**
     * Set through setOnItemClickListener; onClick and the text watcher check it for null, but
     * onFocusChange calls it directly, so it must be set before a "Day" field can lose focus.
     */
    private AddCustomerItemClickListener mListener;

    public BudgetAreaAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = inflate(R.layout.home_project_dynamic_budget_budgeting_item, viewGroup);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder mHolder = (ViewHolder) holder;
        CustomAttrs bean = lists.get(position);
        // The row tag feeds the default branch of onClick, which reports a tap on the row to
        // onItemClick.
        mHolder.view.setTag(position);
        mHolder.view.setOnClickListener(this);
        // The row's single watcher, added when the holder is created, reads the position from
        // the tag, which is set right after, so the callback reports this row's current position.
        mHolder.inputEdit.setOnFocusChangeListener(this);
        mHolder.inputEdit.setTag(position);
        // isShow 1 collapses the row to zero size through ViewHolder.setVisibility; any other
        // value shows it.
        if (bean.isShow == 1) {//隐藏
            mHolder.setVisibility(false);
        } else {
            mHolder.setVisibility(true);
        }
        mHolder.nameTv.setText(bean.name);
        // Both 1 and 2 mark a field as required and show the marker.
        if (bean.isRequired == 1 || bean.isRequired == 2) mHolder.requiredTx.setVisibility(View.VISIBLE);//1、2：必填
        else mHolder.requiredTx.setVisibility(View.GONE);
        if (bean.isinput == 0) {//输入
            // An empty filter array drops any input filters on the EditText, so recycled rows
            // start with no length limit.
            mHolder.inputEdit.setFilters(new InputFilter[]{});
            mHolder.inputEdit.setMinLines(1);
            mHolder.mRoutineTypeLinear.setVisibility(View.VISIBLE);
            mHolder.inputEdit.setVisibility(View.VISIBLE);
            mHolder.labelTx.setVisibility(View.GONE);
            mHolder.labelLinear.setVisibility(View.GONE);
        }  else {//选择
            mHolder.mRoutineTypeLinear.setVisibility(View.VISIBLE);
            mHolder.inputEdit.setVisibility(View.GONE);
            mHolder.labelTx.setVisibility(View.GONE);
            mHolder.labelLinear.setVisibility(View.VISIBLE);
            // The nested list cannot scroll, so it lays out all its labels inside the outer list.
            mHolder.mLabelRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;//禁止滑动
                }
            });
            mHolder.mLabelRecyclerView.setNestedScrollingEnabled(false);//设置滑动不卡，解决滑动卡顿
            // The nested adapter shares bean.childList, so a label's checkStatus is written into
            // the bean and survives rebinding.
            BudgetLabelItemAdapter adapter = new BudgetLabelItemAdapter(context, bean.childList);
            mHolder.mLabelRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BudgetLabelItemAdapter.LabelItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Only inputStr changes here; the row is not redrawn.
                    bean.inputStr = bean.childList.get(pos).remark;
                }
            });
        }
        mHolder.labelTx.setHint(bean.inputHint);
        mHolder.labelTx.setText(bean.inputStr);
        mHolder.inputEdit.setHint(bean.inputHint);
        // setText fires the row's AttTextWatcher, so binding an input row reports the stored
        // inputStr back through onInputContent.
        mHolder.inputEdit.setText(bean.inputStr);
        // The arrow area carries its own position tag, which the arrow_linear branch of onClick
        // reads.
        mHolder.arrowLinear.setTag(position);
        mHolder.arrowLinear.setOnClickListener(this);
        DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, mHolder.line);
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), mHolder.line);
        // The divider is sized and given a 10dp left margin, then hidden.
        mHolder.line.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // arrow_linear is handled here, auxiliary_view_tx goes to onAuxiliaryClick, and any other
        // tagged view, such as the row, goes to onItemClick.
        switch (v.getId()) {
            case R.id.arrow_linear:
                int pos = (int) v.getTag();
                CustomAttrs attrs = lists.get(pos);
                // The arrow has no effect unless the field's type is 14.
                if (attrs.type != 14) return;
                // Expanding: every mInfoList entry becomes visible, and for each checked child,
                // entries whose conditionLableItem equals its id get the arrow while the rest lose
                // it. With checked child id 5, only entries with conditionLableItem 5 show an
                // arrow. Later checked children overwrite the flags set by earlier ones.
                if (attrs.arrowStatus == 0) {
                    attrs.arrowStatus = 1;
                    for (int i = 0; i < attrs.childList.size(); i++) {//遍历选中
                        for (int j = 0; j < attrs.mInfoList.size(); j++) {
                            attrs.mInfoList.get(j).isShow = 0;
                            if (attrs.childList.get(i).checkStatus == 1) {//找到对应的id
                                if (attrs.childList.get(i).id == attrs.mInfoList.get(j).conditionLableItem) {
                                    attrs.mInfoList.get(j).isShowArrow = 1;//显示右拉箭头
                                } else attrs.mInfoList.get(j).isShowArrow = 0;//隐藏右拉箭头
                            }
                        }
                    }
                } else {
                    // Collapsing: entries linked to a checked child stay visible with the arrow,
                    // and all other entries are hidden; unchecked children change nothing.
                    for (int i = 0; i < attrs.childList.size(); i++) {//遍历选中
                        for (int j = 0; j < attrs.mInfoList.size(); j++) {
                            if (attrs.childList.get(i).checkStatus == 1) {//找到对应id
                                if (attrs.childList.get(i).id == attrs.mInfoList.get(j).conditionLableItem) {
                                    attrs.mInfoList.get(j).isShow = 0;//本级显示
                                    attrs.mInfoList.get(j).isShowArrow = 1;//显示右拉箭头
                                } else {
                                    attrs.mInfoList.get(j).isShow = 1;//其余的隐藏
                                    attrs.mInfoList.get(j).isShowArrow = 0;
                                }
                            }
                        }
                    }
                    lists.get(pos).arrowStatus = 0;
                }
                // Redraws only this row, which rebinds it from the updated flags.
                notifyItemChanged(pos);
                break;
            case R.id.auxiliary_view_tx://辅助项目
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (int) v.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (int) v.getTag());
                }
                break;
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {//设置是否输入完成的时时监听
        EditText mEdittext = (EditText) v;
        String text = mEdittext.getText().toString();
        int pos = (int) mEdittext.getTag();
        // Reports only when focus leaves a non-empty field whose keyName is "Day"; typing "3" and
        // moving away sends "3" through onMobileRequest.
        if (!hasFocus && lists.get(pos).keyName.equals("Day") && text.length() > 0) {//天数计算金额
            mListener.onMobileRequest(mRecyView, pos, text);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout arrowLinear, mRoutineTypeLinear, labelLinear;
        TextView nameTv, requiredTx, labelTx;
        EditText inputEdit;
        View view, line;
        RecyclerView mLabelRecyclerView;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_view);
            arrowLinear = (LinearLayout) view.findViewById(R.id.arrow_linear);
            mRoutineTypeLinear = (LinearLayout) view.findViewById(R.id.routine_type_linear);
            nameTv = (TextView) view.findViewById(R.id.name_tx);
            requiredTx = (TextView) view.findViewById(R.id.required_tx);
            inputEdit = (EditText) view.findViewById(R.id.input_edit);
            labelTx = (TextView) view.findViewById(R.id.label_tx);
            labelLinear = (LinearLayout) view.findViewById(R.id.label_linear);
            mLabelRecyclerView = (RecyclerView) view.findViewById(R.id.label_recycler_view);
            this.view = view;
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
        }

        /**
         * Setting GONE alone would not free the row's space here, so hiding also zeroes the layout
         * size; showing restores MATCH_PARENT width and WRAP_CONTENT height.
         */
        public void setVisibility(boolean boo) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (boo) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }
    }

    //设置输入框
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            int pos = (int) holder.inputEdit.getTag();
            // The watcher stays attached while choice rows hide the EditText, so the isinput check
            // keeps their setText calls from being reported.
            if (mListener != null && lists.get(pos).isinput == 0) {//输入项
                mListener.onInputContent(mRecyView, pos, arg0.toString());
            }
        }
    }


    //item 点击事件的监听器
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease view, int position);

        void onMobileRequest(RecyclerViewRelease view, int position, String content);

        void onAuxiliaryClick(RecyclerViewRelease view, int position);

        void onInputContent(RecyclerViewRelease view, int position, String content);
    }
}
