/*
 * Binds each CustomAttrs in a shared list to one form row and picks one of four layouts from its
 * flags: an editable field, a tag grid with an expandable sub-list, a plain text line, or a
 * read-only value. Clicks, focus loss and text edits find their row through the position stored as
 * a view tag during binding. Each then either changes the bean in place and rebinds the row, or
 * passes the position and the RecyclerViewRelease to the AddCustomerItemClickListener. The adapter
 * also listens to each nested ContractDefinedArrowAdapter and reads the parent row from the nested
 * list's tag. Beans are changed in place, so changes to isShow, arrowStatus or inputStr last
 * across rebinds.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class ContractDefinedAddConditionGroupAdapter extends RecycleAdapter implements View.OnClickListener, ContractDefinedArrowAdapter.AddCustomerItemClickListener, View.OnFocusChangeListener {

    /**
     * Same list handed to the base adapter. Every position stored in a tag indexes into it, and
     * the click handlers change its beans in place.
     */
    private List<CustomAttrs> lists;
    private Context context;
    /**
     * Host callback that may be absent; the click and text paths check it for null before use.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * Passed back unchanged in every callback so the host can tell which list raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public ContractDefinedAddConditionGroupAdapter(Context mContext,
                                                   List<CustomAttrs> slist, RecyclerViewRelease mRecyView) {
        super(mContext, slist);
        this.context = mContext;
        this.lists = slist;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_design_details_contract_addcustom_definedadd_group_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, int itemType) {
        final ViewHolder holders = (ViewHolder) holder;
        final CustomAttrs bean = lists.get(position);
        // The row root's tag and click listener feed the default branch of onClick, which reports
        // a plain row tap.
        holders.view.setTag(position);
        holders.view.setOnClickListener(this);
        holders.inputEdit.setOnFocusChangeListener(this);
        //文本改变监听
        if (holders.textWatcher == null) {
            holders.textWatcher = new AttTextWatcher(holders);
            holders.inputEdit.addTextChangedListener(holders.textWatcher);
        }
        // The tag must be updated before setText further down, because setText fires the watcher,
        // which then reports the bound value for this row's position.
        holders.inputEdit.setTag(position);
        // isShow 1 means hidden; the holder shrinks the row to zero size instead of leaving an
        // empty slot.
        if (bean.isShow == 1) {//是否不显示
            holders.setVisibility(false);
        } else {
            holders.setVisibility(true);
        }
        holders.nameTv.setText(bean.name);
        if (bean.isRequired == 1 || bean.isRequired == 2) {//是否必填 显示*号
            holders.requiredTx.setVisibility(View.VISIBLE);
        } else {
            holders.requiredTx.setVisibility(View.GONE);
        }
        // Reset to visible on every bind because the type 15 branch hides it and holders are
        // recycled.
        holders.arrowLinear.setVisibility(View.VISIBLE);
        if (bean.isinput == 1) {//输入框显示内容
            // Filters and minimum lines are reset first so a recycled holder does not keep the
            // amount filter or the five-line height from another row.
            InputFilter[] filters = new InputFilter[]{};
            holders.inputEdit.setFilters(filters);
            holders.inputEdit.setMinLines(1);
            if (bean.type == 9) {//金额
                filters = new InputFilter[]{new CustomViewUtils().getFilter()};
                holders.inputEdit.setFilters(filters);
                holders.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                holders.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (bean.type == 2) {//多文本
                    holders.inputEdit.setMinLines(5);
                    holders.inputEdit.setSingleLine(false);
                }
            }
            holders.mRoutineTypeLinear.setVisibility(View.VISIBLE);
            holders.inputEdit.setVisibility(View.VISIBLE);
            holders.labelTx.setVisibility(View.GONE);
            holders.arrowContentTx.setVisibility(View.GONE);
            holders.arrowView.setVisibility(View.GONE);
            holders.arrowContentLinear.setVisibility(View.GONE);
            holders.labelLinear.setVisibility(View.GONE);
            holders.auxiliaryTx.setVisibility(View.VISIBLE);
            holders.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holders.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        } else if (bean.type == 14) {//标签
            if (bean.arrowStatus == 0) {
                holders.arrowView.setBackgroundResource(R.mipmap.icon_arrow_down);
            } else {
                holders.arrowView.setBackgroundResource(R.mipmap.icon_arrow_up);
            }
            holders.mRoutineTypeLinear.setVisibility(View.VISIBLE);
            holders.inputEdit.setVisibility(View.GONE);
            holders.labelTx.setVisibility(View.GONE);
            holders.arrowContentTx.setVisibility(View.GONE);
            holders.auxiliaryTx.setVisibility(View.GONE);
            holders.arrowView.setVisibility(View.VISIBLE);
            holders.labelLinear.setVisibility(View.VISIBLE);
            // Example: remarks "A", "BB" and "CCC" total 6, giving 4 columns before the cap below
            // cuts it to 3. A total of 10 gives 3 columns and a total of 13 gives 2.
            int spanCount = 4;
            if (getLabelCount(bean.childList) > 8) {//标签总字数不超过8时一行4个，9到12时一行3个，超过12时一行2个
                if (getLabelCount(bean.childList) > 12) {
                    spanCount = 2;
                } else {
                    spanCount = 3;
                }
            }
            // The span count is capped at the label count, so 2 labels get 2 columns. An empty
            // childList keeps the default span, since GridLayoutManager rejects a span count below 1.
            if (spanCount > bean.childList.size() && bean.childList.size() > 0) {//列数不超过标签个数
                spanCount = bean.childList.size();
            }
            //设置网格数量以及方式
            holders.mLabelRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount) {
                @Override
                public boolean canScrollVertically() {//列表滚动禁掉
                    return false;
                }
            });
            holders.mLabelRecyclerView.setNestedScrollingEnabled(false);
            // A new label adapter is built on each bind; its click listener is attached only when
            // mInfoList is non-empty.
            ContractLabelItemAdapter mAdapter = new ContractLabelItemAdapter(context, bean.childList);
            holders.mLabelRecyclerView.setAdapter(mAdapter);
            if (bean.mInfoList.size() > 0) {
                holders.arrowContentLinear.setVisibility(View.VISIBLE);
                holders.mArrowRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {//列表滚动禁掉
                        return false;
                    }
                });
                holders.mArrowRecyclerView.setNestedScrollingEnabled(false);
                final ContractDefinedArrowAdapter mInfoAdapter = new ContractDefinedArrowAdapter(context, bean.mInfoList, holders.mArrowRecyclerView);
                mInfoAdapter.setOnItemClickListener(this);
                // Lets the nested listener callbacks below find which outer row they belong to.
                holders.mArrowRecyclerView.setTag(position);
                holders.mArrowRecyclerView.setAdapter(mInfoAdapter);
                mAdapter.setOnItemClickListener(new ContractLabelItemAdapter.LabelItemClickListener() {
                    @Override
                    public void onItemClick(int li_position) {//判断id是否相同
                        bean.choiseId = bean.childList.get(li_position).id;//添加选中id
                        for (int j = 0; j < bean.mInfoList.size(); j++) {
                            if (bean.childList.get(li_position).id == bean.mInfoList.get(j).conditionLableItem) {
                                bean.mInfoList.get(j).isShow = 0;
                                bean.mInfoList.get(j).isShowArrow = 1;
                            } else {
                                if (bean.arrowStatus == 0) {
                                    bean.mInfoList.get(j).isShow = 1;
                                }
                                bean.mInfoList.get(j).isShowArrow = 0;
                            }
                        }
                        mInfoAdapter.notifyDataSetChanged();
                    }
                });

            } else {
                holders.arrowContentLinear.setVisibility(View.GONE);
            }
        } else if (bean.type == 15) {//文本
            // Type 15 shows just the value as text and hides the name block and the arrow area.
            holders.mRoutineTypeLinear.setVisibility(View.GONE);
            holders.arrowLinear.setVisibility(View.GONE);
            holders.inputEdit.setVisibility(View.GONE);
            holders.labelTx.setVisibility(View.GONE);
            holders.auxiliaryTx.setVisibility(View.GONE);
            holders.arrowContentTx.setVisibility(View.VISIBLE);
        } else {
            // Any other type shows the value read-only in labelTx; taps on the row reach the host
            // through onItemClick.
            holders.mRoutineTypeLinear.setVisibility(View.VISIBLE);
            holders.inputEdit.setVisibility(View.GONE);
            holders.labelTx.setVisibility(View.VISIBLE);
            holders.arrowContentTx.setVisibility(View.GONE);
            holders.arrowView.setVisibility(View.GONE);
            holders.arrowContentLinear.setVisibility(View.GONE);
            holders.labelLinear.setVisibility(View.GONE);
            holders.auxiliaryTx.setVisibility(View.VISIBLE);
            holders.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holders.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // The label and the edit field get the same hint and value; the branches above decided
        // which one is visible.
        holders.labelTx.setHint(bean.inputHint);
        holders.labelTx.setText(bean.inputStr);
        holders.inputEdit.setHint(bean.inputHint);
        holders.inputEdit.setText(bean.inputStr);
        holders.arrowContentTx.setText(bean.inputStr);
        holders.auxiliaryTx.setText(bean.auStr);
        // Runs after the type branches, so the transparent drawable hides the auxiliary button
        // even where a branch made it visible.
        if (bean.auIcon == R.drawable.transparent) {
            holders.auxiliaryTx.setVisibility(View.GONE);
        } else {
            holders.auxiliaryTx.setVisibility(View.VISIBLE);
        }
        holders.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holders.auxiliaryTx.setTag(position);
        holders.auxiliaryTx.setOnClickListener(this);
        holders.arrowLinear.setTag(position);
        holders.arrowLinear.setOnClickListener(this);
        // The divider gets a 10dp left margin and a 0.5dp height, and the last row drops it.
        DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holders.line);
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holders.line);
        if (position == lists.size() - 1) {
            holders.line.setVisibility(View.GONE);
        } else {
            holders.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums the remark lengths, that is the total characters of all labels. An empty list gives 0,
     * which keeps 4 columns.
     */
    private int getLabelCount(ArrayList<CalendrCustomChildBean> childList) {
        int count = 0;
        for (int i = 0; i < childList.size(); i++) {
            count += childList.get(i).remark.length();
        }
        return count;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; all three kinds of clickable view carry their row
        // position as a tag.
        switch (view.getId()) {
            case R.id.arrow_linear://展开以及收起
                int Position = (int) view.getTag();
                CustomAttrs bean = lists.get(Position);
                // Only tag rows expand; an arrow tap on any other type ends here without a
                // callback.
                if (bean.type != 14) {
                    return;
                }
                // Expanding shows every sub-entry. For each checked label it marks matching
                // entries actionable and the others not, so with several checked labels the last
                // one in childList order decides isShowArrow. With no checked label, isShowArrow
                // stays as it was.
                if (bean.arrowStatus == 0) {//0收起状态 1展开状态
                    bean.arrowStatus = 1;
                    for (int i = 0; i < bean.childList.size(); i++) {
                        for (int j = 0; j < bean.mInfoList.size(); j++) {
                            bean.mInfoList.get(j).isShow = 0;
                            if (bean.childList.get(i).checkStatus == 1) {
                                if (bean.childList.get(i).id == bean.mInfoList.get(j).conditionLableItem) {
                                    bean.mInfoList.get(j).isShowArrow = 1;
                                } else {
                                    bean.mInfoList.get(j).isShowArrow = 0;
                                }
                            }
                        }
                    }
                } else {
                    // Collapsing hides entries not tied to a checked label and keeps matching ones
                    // visible and actionable. With no checked label, entries keep their current
                    // flags.
                    for (int i = 0; i < bean.childList.size(); i++) {
                        for (int j = 0; j < bean.mInfoList.size(); j++) {
                            if (bean.childList.get(i).checkStatus == 1) {
                                if (bean.childList.get(i).id == bean.mInfoList.get(j).conditionLableItem) {
                                    bean.mInfoList.get(j).isShow = 0;
                                    bean.mInfoList.get(j).isShowArrow = 1;
                                } else {
                                    bean.mInfoList.get(j).isShow = 1;
                                    bean.mInfoList.get(j).isShowArrow = 0;
                                }
                            }
                        }
                    }
                    lists.get(Position).arrowStatus = 0;
                }
                // Rebinding redraws the arrow icon from arrowStatus and rebuilds the nested
                // adapters from the changed flags.
                notifyItemChanged(Position);
                break;
            case R.id.auxiliary_view_tx://辅助按钮点击事件
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (int) view.getTag());
                }
                break;
            // Reached by taps on a row root, whose tag is its position.
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (int) view.getTag());
                }
                break;
        }
    }

    /**
     * 设置点击监听
     *
     * @param mListener
     */
    public void setOnItemClickListener(AddCustomerItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only inputEdit registers this listener, so the cast holds.
        EditText editText = (EditText) view;
        String intent = editText.getText().toString();
        int position = (int) editText.getTag();
        // On focus loss, a "Day" row with text is sent to onMobileRequest; any exception on that
        // path is printed and dropped.
        if (!b) {
            //失去焦点
            try {
                if (lists.get(position).keyName.equals("Day") && intent.length() > 0) {
                    mListener.onMobileRequest(mRecyView, position, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView mRecyView, int position, ContractDefinedArrowAdapter mInfoAdapter) {
        // The nested list carries its outer row index as a tag set during binding; position is the
        // index within that row's mInfoList.
        int Position = (int) mRecyView.getTag();
        // Entries without an arrow (isShowArrow 0) ignore taps. Otherwise ContractCustomerData
        // handles the entry by its type, given the sub-list and its adapter.
        if (lists.get(Position).mInfoList.get(position).isShowArrow == 0) {
            return;
        }
        ContractCustomerData.getDefineTypeIntent(lists.get(Position).mInfoList.get(position).type, 0, lists.get(Position).mInfoList, mInfoAdapter, position, context);
    }

    @Override
    public void onAuxiliaryClick(RecyclerView mRecyView, int position) {
        // Reads only the outer row index; a nested auxiliary tap causes no other action here.
        int Position = (int) mRecyView.getTag();
    }

    @Override
    public void onMobileRequest(RecyclerView mRecyView, int position, String content) {
        // Reads only the outer row index; the content is not used here.
        int Position = (int) mRecyView.getTag();
    }

    @Override
    public void onInputContent(RecyclerView mRecyView, int position, String content) {
        // Copies the text of every input sub-entry from its laid-out EditText into inputStr,
        // ignoring the content argument.
        int Position = (int) mRecyView.getTag();
        for (int i = 0; i < mRecyView.getChildCount(); i++) {
            // Child index i matches list index only when every entry has a laid-out child, so a
            // count mismatch stops the copy.
            if (lists.get(Position).mInfoList.size() != mRecyView.getChildCount()) {
                return;
            }
            if (lists.get(Position).mInfoList.get(i).isinput == 1) {//inputStr
                // Expects each sub-item root to be a LinearLayout whose first child is a
                // LinearLayout that holds input_edit.
                LinearLayout viewGroup = (LinearLayout) mRecyView.getChildAt(i);
                viewGroup = (LinearLayout) viewGroup.getChildAt(0);
                EditText editText = (EditText) viewGroup.findViewById(R.id.input_edit);
                CustomAttrs bean = lists.get(Position).mInfoList.get(i);
                bean.inputStr = editText.getText().toString();
                // Writes back the same bean already changed above, so the list's size and order
                // stay as they were.
                lists.get(Position).mInfoList.set(i, bean);
            }
        }
    }

    /**
     * Holds every view of one row, plus the text watcher so it is attached only once.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        View line;
        LinearLayout arrowLinear;
        RelativeLayout arrowContentLinear;      //箭头点击后显示内容框
        LinearLayout mRoutineTypeLinear;
        TextView nameTv;
        TextView requiredTx;   //必填
        View arrowView;
        EditText inputEdit;
        TextView labelTx;
        TextView arrowContentTx;
        LinearLayout labelLinear;
        RecyclerView mLabelRecyclerView; //标签视图
        RecyclerView mArrowRecyclerView; //展开后信息
        TextView auxiliaryTx;
        AttTextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line_view);
            arrowLinear = (LinearLayout) itemView.findViewById(R.id.arrow_linear);
            arrowContentLinear = (RelativeLayout) itemView.findViewById(R.id.arrow_content_linear);
            mRoutineTypeLinear = (LinearLayout) itemView.findViewById(R.id.routine_type_linear);
            nameTv = (TextView) itemView.findViewById(R.id.name_tx);
            requiredTx = (TextView) itemView.findViewById(R.id.required_tx);
            arrowView = itemView.findViewById(R.id.arrow_view);
            inputEdit = (EditText) itemView.findViewById(R.id.input_edit);
            labelTx = (TextView) itemView.findViewById(R.id.label_tx);
            arrowContentTx = (TextView) itemView.findViewById(R.id.arrow_content_tx);
            labelLinear = (LinearLayout) itemView.findViewById(R.id.label_linear);
            mLabelRecyclerView = (RecyclerView) itemView.findViewById(R.id.label_recycler_view);
            mArrowRecyclerView = (RecyclerView) itemView.findViewById(R.id.arrow_recycler_view);
            auxiliaryTx = (TextView) itemView.findViewById(R.id.auxiliary_view_tx);
            view = itemView;
        }

        //显示隐藏
        public void setVisibility(boolean isVisible) {
            // Hidden rows get a width and height of 0 as well as GONE, so they take no space.
            // Showing a row restores full width and content height.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView
                    .getLayoutParams();//取itemView当前的布局参数
            if (isVisible) {
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 动态控制高度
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
     * 输入框内容改变后回调给外部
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
            // Reads the position when the watcher fires, from the tag updated on each bind.
            int p = (int) holder.inputEdit.getTag();
            if (mListener != null && lists.get(p).isinput == 1) {
                if (!lists.get(p).keyName.equals("TotalPrice") && !lists.get(p).keyName.equals("SJTotalPrice") && !lists.get(p).keyName.equals("TotalAmount")) {
                    mListener.onInputContent(mRecyView, p, s.toString());
                } else {
                    mListener.onMobileRequest(mRecyView, p, s.toString());
                }
            }
        }
    }

    /**
     * 增加点击事件
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mRecyView, int position);

        void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position);

        /**
         * Called when a "Day" field loses focus with text in it, and on edits of the TotalPrice,
         * SJTotalPrice and TotalAmount fields.
         */
        void onMobileRequest(RecyclerViewRelease mRecyView, int position, String content);

        /**
         * Called with the new text for edits of all other input rows, including the change made
         * when a row is bound.
         */
        void onInputContent(RecyclerViewRelease mRecyView, int position, String content);

    }
}
