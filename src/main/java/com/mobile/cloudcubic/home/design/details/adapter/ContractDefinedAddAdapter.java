/*
 * Builds the rows of a custom-field form from a list of CustomAttrs and keeps row clicks, input
 * and expand/collapse state in those same objects. onBindViewHolder picks one layout per row from
 * the isinput and type flags: an editable box, a read-only label row with an arrow, or a plain
 * arrow-content row. Clicks and text edits report back through AddCustomerItemClickListener with
 * the row position, which is kept in view tags. For type 14 rows, an arrow click edits the isShow
 * and isShowArrow flags of the nested mInfoList and rebinds the row. The nested rows call back
 * into this adapter through the ContractDefinedArrowAdapter callbacks.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：自定义样式布局适配器
 */
public class ContractDefinedAddAdapter extends RecycleAdapter implements View.OnClickListener, ContractDefinedArrowAdapter.AddCustomerItemClickListener {
    /**
     * Stays null until setOnItemClickListener is called; until then every outward callback is
     * skipped.
     */
    private AddCustomerItemClickListener mListener;
    private Context context;
    /**
     * The same list given to the super constructor; clicks and text input change these items in
     * place, so the caller sees the changes without a copy.
     */
    private List<CustomAttrs> lists;
    /**
     * Passed unchanged as the first argument of every listener callback, so the receiver knows
     * which form raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public ContractDefinedAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflate(R.layout.home_design_details_contract_addcustom_definedadd_item, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int np) {
        // Position is stored as an Integer tag on the root view, the edit box, the arrow row and
        // the quick-entry view, because the shared click and text handlers read it back from the
        // view.
        ViewHolder h = (ViewHolder) holder;
        CustomAttrs item = lists.get(position);
        h.view.setTag(position);
        h.view.setOnClickListener(this);
        h.inputEdit.setTag(position);
        // isShow == 1 hides the row and any other value shows it; both cases must be set, because
        // a reused holder may still carry the hidden state of another row.
        if (item.isShow == 1) {
            h.setVisibility(false);
        } else {
            h.setVisibility(true);
        }
        h.nameTv.setText(item.name);//类型名称
        // isRequired values 1 and 2 both show the required marker; every other value hides it.
        if (item.isRequired == 1 || item.isRequired == 2) {
            h.requiredTx.setVisibility(View.VISIBLE);
        } else {
            h.requiredTx.setVisibility(View.GONE);
        }
        if (item.isinput == 1) {   //是否输入
            // Filters are cleared and min lines reset to 1 first, so a holder last used for a
            // number row (type 9) or a multi-line row (type 2) loses those settings before this
            // row is set up.
            h.inputEdit.setFilters(new InputFilter[]{});
            h.inputEdit.setMinLines(1);
            if (item.type == 9) {//数字类
                InputFilter[] filter = new InputFilter[1];
                CustomViewUtils utils = new CustomViewUtils();
                filter[0] = utils.getFilter();
                h.inputEdit.setFilters(filter);
                h.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入类型
            } else {
                h.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (item.type == 2) {
                    h.inputEdit.setMinLines(5);//设置输入框最小行数
                    h.inputEdit.setSingleLine(false);
                }
            }
            h.mRoutineTypeLinear.setVisibility(View.VISIBLE);
            h.inputEdit.setVisibility(View.VISIBLE);//输入框 显示
            h.labelTx.setVisibility(View.GONE);
            h.arrowContentTx.setVisibility(View.GONE);
            h.arrowView.setVisibility(View.GONE);
            h.arrowContentLinear.setVisibility(View.GONE);
            h.labelLinear.setVisibility(View.GONE);
            h.auxiliaryTx.setVisibility(View.VISIBLE);
            h.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            h.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));

        } else {
            // Rows that are not editable split two ways: type 15 shows only the arrow content
            // text, and every other type shows a read-only label with the arrow row.
            if (item.type == 15) {//箭头输出内容
                h.mRoutineTypeLinear.setVisibility(View.GONE);
                h.arrowLinear.setVisibility(View.GONE);
                h.inputEdit.setVisibility(View.GONE);//输入框 隐藏
                h.labelTx.setVisibility(View.GONE);//输出框 隐藏
                h.auxiliaryTx.setVisibility(View.GONE);
                h.arrowContentTx.setVisibility(View.VISIBLE);
            } else {
                h.mRoutineTypeLinear.setVisibility(View.VISIBLE);
                h.inputEdit.setVisibility(View.GONE);//输入框 隐藏
                h.labelTx.setVisibility(View.VISIBLE);//输出框 显示
                h.arrowLinear.setVisibility(View.VISIBLE);
                h.arrowContentTx.setVisibility(View.GONE);
                h.arrowView.setVisibility(View.GONE);
                h.arrowContentLinear.setVisibility(View.GONE);
                h.labelLinear.setVisibility(View.GONE);
                h.auxiliaryTx.setVisibility(View.VISIBLE);
                h.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                h.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        }
        h.labelTx.setHint(item.inputHint);///用来显示label表情布局文本框
        h.labelTx.setText(item.inputStr);//用来显示label表情布局文本框
        h.inputEdit.setHint(item.inputHint);//获取输入内容框
        // The watcher is removed before setText so that filling the box from item.inputStr does
        // not run afterTextChanged and send the bound value back to the listener as if the user
        // had typed it.
        h.inputEdit.removeTextChangedListener(h.textWatcher);
        h.inputEdit.setText(item.inputStr);//获取输入内容框
        h.inputEdit.addTextChangedListener(h.textWatcher);
        h.arrowContentTx.setText(item.inputStr);//箭头输出文本框
        h.auxiliaryTx.setText(item.auStr);//快捷入口文本框
        // This check runs last, so it decides quick-entry visibility for every branch above. For
        // example, a type 15 row that was set to GONE is shown again if its auIcon is not the
        // transparent drawable.
        if (item.auIcon == R.drawable.transparent) {
            h.auxiliaryTx.setVisibility(View.GONE);
        } else {
            h.auxiliaryTx.setVisibility(View.VISIBLE);
        }
        h.auxiliaryTx.setBackgroundResource(item.auIcon);//快捷入口图标
        //点击监听
        h.auxiliaryTx.setTag(position);//快捷入口
        h.auxiliaryTx.setOnClickListener(this);//快捷入口
        h.arrowLinear.setTag(position);//箭头布局
        h.arrowLinear.setOnClickListener(this);//箭头布局
        // The row at position 5 gets a full-width divider 10dp thick with no left margin. Every
        // other row gets a 0.5dp divider indented by 10dp.
        if (position == 5) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, h.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 10), h.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, h.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5f), h.line);
        }
        // The last row never shows a divider, whatever size was set just above.
        if (position == lists.size() - 1) {
            h.line.setVisibility(View.GONE);
        } else {
            h.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回集合中Label文本的所有字数
     *
     * @param list
     * @return
     */
    private int getLabelCount(ArrayList<CalendrCustomChildBean> list) {
        // Adds up the character counts of every remark in the list. An empty list returns 0.
        int number = 0;
        for (int i = 0; i < list.size(); i++) {
            number += list.get(i).remark.length();
        }
        return number;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Any view without a listed id, such as a row's
        // root view, falls to default and reports an item click at the tag position.
        switch (v.getId()) {//箭头布局/快捷入口的打开关闭
            case R.id.auxiliary_view_tx://快捷入口
                if (null != mListener) {
                    mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
                }
                break;
            case R.id.arrow_linear://箭头布局
                int position = (Integer) v.getTag();
                CustomAttrs childCustomAttrs = lists.get(position);
                // Only type 14 has an arrow action; an arrow click on any other type changes
                // nothing.
                switch (childCustomAttrs.type) {
                    case 14://分类箭头布局,配合条件对应Label
                        // Expanding sets arrowStatus to 1 and clears isShow on the nested items.
                        // isShowArrow is then set to 1 only where conditionLableItem equals the id
                        // of a checked child. Every assignment sits inside the loop over
                        // childList, so with an empty childList only arrowStatus changes.
                        if (childCustomAttrs.arrowStatus == 0) {
                            childCustomAttrs.arrowStatus = 1;//箭朝上
                            for (int p = 0; p < childCustomAttrs.childList.size(); p++) {
                                // When several children are checked, each later checked child
                                // rewrites isShowArrow for every item. The child that comes last
                                // in childList therefore decides the final flags.
                                for (int i = 0; i < childCustomAttrs.mInfoList.size(); i++) {
                                    //箭头打开时，全部显示
                                    childCustomAttrs.mInfoList.get(i).isShow = 0;
                                    if (childCustomAttrs.childList.get(p).checkStatus == 1) {
                                        if (childCustomAttrs.childList.get(p).id == childCustomAttrs.mInfoList.get(i).conditionLableItem) {
                                            childCustomAttrs.mInfoList.get(i).isShowArrow = 1;//显示
                                        } else {
                                            childCustomAttrs.mInfoList.get(i).isShowArrow = 0;//不显示
                                        }
                                    }
                                }
                            }
                        } else {
                            // Collapsing keeps visible only the nested items whose
                            // conditionLableItem matches a checked child and hides the rest. For
                            // example, if child id 7 is checked, an item with conditionLableItem 7
                            // gets isShow 0 and isShowArrow 1, and one with 8 gets isShow 1 and
                            // isShowArrow 0.
                            for (int p = 0; p < childCustomAttrs.childList.size(); p++) {
                                for (int i = 0; i < childCustomAttrs.mInfoList.size(); i++) {
                                    if (childCustomAttrs.childList.get(p).checkStatus == 1) {
                                        if (childCustomAttrs.childList.get(p).id == childCustomAttrs.mInfoList.get(i).conditionLableItem) {
                                            childCustomAttrs.mInfoList.get(i).isShow = 0;//显示
                                            childCustomAttrs.mInfoList.get(i).isShowArrow = 1;//显示
                                        } else {
                                            childCustomAttrs.mInfoList.get(i).isShow = 1;//不显示
                                            childCustomAttrs.mInfoList.get(i).isShowArrow = 0;//不显示
                                        }
                                    }
                                }
                            }

                            lists.get(position).arrowStatus = 0;//箭朝下
                        }
                        // Rebinds only this row so the new arrow state and the nested flags show
                        // on screen.
                        notifyItemChanged(position);
                        break;
                }
                break;
            default:
                if (null != mListener)
                    mListener.onItemClick(mRecyView, (Integer) v.getTag());//同步转移到父类
                break;
        }
    }


    /**
     * Callbacks to the screen that owns the form. Each one gets mRecyView and a position in lists,
     * and the input callbacks also get the current text.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease recyclerView, int position);//item点击

        void onAuxiliaryClick(RecyclerViewRelease recyclerView,int position);//快捷入口点击

        void onMobileRequest(RecyclerViewRelease recyclerView, int position, String s);//手机号回调

        void onInputContent(RecyclerViewRelease recyclerView, int position, String s);//输入内容

    }

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, ContractDefinedArrowAdapter adapter) {
        // The nested RecyclerView's tag must hold the outer row position as an Integer; position
        // is the index in that row's mInfoList.
        int mPosition = (Integer) recyclerView.getTag();
        // An item counts as selectable only when its isShowArrow is not 0. This flag is set by the
        // type 14 arrow logic in onClick.
        if (lists.get(mPosition).mInfoList.get(position).isShowArrow == 0) {
            return;//没有选中就不让点击跳转
        }
        ContractCustomerData.getDefineTypeIntent(lists.get(mPosition).mInfoList.get(position).type,//自定义类型
                0, lists.get(mPosition).mInfoList, adapter, position, context);
    }

    @Override
    public void onAuxiliaryClick(RecyclerView recyclerView, int position) {
        int mPosition = (Integer) recyclerView.getTag();
    }

    @Override
    public void onMobileRequest(RecyclerView recyclerView, int position, String s) {
        int mPosition = (Integer) recyclerView.getTag();
    }

    @Override
    public void onInputContent(RecyclerView recyclerView, int position, String s) {
        // The tag gives the outer row; the loop below copies typed text from the nested rows back
        // into that row's mInfoList.
        int mPosition = (Integer) recyclerView.getTag();
        //赋值
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Copying happens only when the number of child views equals the size of mInfoList,
            // because child index i is used as the list index. If some rows are not attached,
            // nothing is copied.
            if (lists.get(mPosition).mInfoList.size() == recyclerView.getChildCount()) {
                if (lists.get(mPosition).mInfoList.get(i).isinput == 1) {
                    // Each child view must be a LinearLayout whose first child is a LinearLayout
                    // holding input_edit; another structure would fail the cast or the lookup.
                    LinearLayout ya1 = (LinearLayout) recyclerView.getChildAt(i);
                    LinearLayout ya2 = (LinearLayout) ya1.getChildAt(0);
                    EditText inputEdit = ya2.findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = lists.get(mPosition).mInfoList.get(i);
                    customAttrs.inputStr = inputEdit.getText().toString();
                    lists.get(mPosition).mInfoList.set(i, customAttrs);
                }
            }
        }
    }

    /**
     * Holds every view of one row plus its own text watcher, so edits can be matched to the row's
     * position through the edit box tag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout arrowLinear, arrowContentLinear, labelLinear, mRoutineTypeLinear;
        TextView nameTv, requiredTx, labelTx, arrowContentTx, auxiliaryTx;
        EditText inputEdit;
        AttTextWatcher textWatcher;
        RecyclerView mLabelRecyclerView, mArrowRecyclerView;
        View line, arrowView, view;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_view);
            arrowLinear = (LinearLayout) view.findViewById(R.id.arrow_linear);
            arrowContentLinear = (LinearLayout) view.findViewById(R.id.arrow_content_linear);
            mRoutineTypeLinear = (LinearLayout) view.findViewById(R.id.routine_type_linear);
            nameTv = (TextView) view.findViewById(R.id.name_tx);
            requiredTx = (TextView) view.findViewById(R.id.required_tx);//添加标记
            arrowView = view.findViewById(R.id.arrow_view);
            inputEdit = (EditText) view.findViewById(R.id.input_edit);
            labelTx = (TextView) view.findViewById(R.id.label_tx);
            arrowContentTx = (TextView) view.findViewById(R.id.arrow_content_tx);
            labelLinear = (LinearLayout) view.findViewById(R.id.label_linear);
            mLabelRecyclerView = (RecyclerView) view.findViewById(R.id.label_recycler_view);
            mArrowRecyclerView = (RecyclerView) view.findViewById(R.id.arrow_recycler_view);
            auxiliaryTx = (TextView) view.findViewById(R.id.auxiliary_view_tx);
            this.view = view;
            // The watcher is created once per holder and added here; onBindViewHolder removes and
            // re-adds this same instance, so one watcher stays attached across rebinds.
            textWatcher = new AttTextWatcher(this);
            inputEdit.addTextChangedListener(textWatcher);
        }

        /**
         * 设置当前项是否隐藏
         */
        public void setVisibility(boolean isVisible) {
            // Relies on itemView having RecyclerView.LayoutParams, which are set once the view is
            // inflated for a RecyclerView.
            RecyclerView.LayoutParams param =
                    (RecyclerView.LayoutParams) itemView
                            .getLayoutParams();
            if (isVisible) {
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

    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder vh) {
            holder = vh;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the position tag set during binding, so after a rebind the edit reaches the
            // current row's item.
            int postion = (Integer) holder.inputEdit.getTag();
            if (null != mListener) {
                // Editable rows forward every change except those with keyId 13 or 14. The call
                // goes to the outer listener, not to this adapter's own onInputContent.
                if (lists.get(postion).isinput == 1 && lists.get(postion).keyId != 13 && lists.get(postion).keyId != 14) {
                    mListener.onInputContent(mRecyView, postion, s.toString());//同步转移到父类
                }
                //手机号类字段(keyId为3、9、19)输入满11位时回调
                if (s.length() == 11 && (lists.get(postion).keyId == 3
                        || lists.get(postion).keyId == 9
                        || lists.get(postion).keyId == 19)) {
                    mListener.onMobileRequest(mRecyView, postion, s.toString());//同步转移到父类
                }
            }
        }
    }
}
