/*
 * Binds CustomAttrs into settings rows, each showing a field name, a required label and a switch
 * tied to ishide. Tapping the label flips isRequired between 0 and 1 and recolours that label on
 * the spot. Toggling the switch flips ishide between 0 and 1. The value 2 in either field locks
 * it: the label answers with a toast and the switch is disabled. Both changes are written only
 * into the shared lists, so the caller reads the results back from that list.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *自定义编辑适配器
 */
public class DefinedEditingAdapter extends RecycleAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ItemClickListener mListener;
    private List<CustomAttrs> lists;
    private Context context;

    public DefinedEditingAdapter(Context context, List<CustomAttrs> lists) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_addcustom_definedediting_item, parent);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CustomAttrs customAttrs = null;
        if (lists.size() > 0) {
            customAttrs = lists.get(position);
        }
        viewHolder.nameTv.setText(customAttrs.name);
        // Values 1 and 2 both render as required, in the same colours onClick uses, so a rebind
        // matches a tap.
        if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {//必填
            viewHolder.requiredTx.setTextColor(context.getResources().getColor(R.color.wuse37));
            viewHolder.requiredTx.setBackgroundResource(R.drawable.munifameblueborder2);
        } else {
            viewHolder.requiredTx.setTextColor(context.getResources().getColor(R.color.wuse34));
            viewHolder.requiredTx.setBackgroundResource(R.drawable.shape_addcustomer_gray_border);
        }
        // The tag pairs the label view with its position. onClick can then recolour that exact
        // view and find its item, and it ignores tags that do not hold exactly two entries.
        List<Object> list = new ArrayList<>();
        list.add(viewHolder.requiredTx);
        list.add(position);
        viewHolder.requiredTx.setTag(list);
        viewHolder.requiredTx.setOnClickListener(this);
        // The switch is reconfigured when this holder last showed a different position, or when its
        // on or locked state no longer matches the item. Otherwise the switch's live state is kept,
        // which the model already reflects after a toggle.
        if (position != (viewHolder.hideSw.getTag() == null ? -1 : (int) viewHolder.hideSw.getTag())
                || viewHolder.hideSw.isChecked() != (customAttrs.ishide == 1 || customAttrs.ishide == 2)
                || viewHolder.hideSw.isEnabled() != (customAttrs.ishide != 2)) {
            // 复用的视图仍绑定着上一条数据，先移除监听避免误改其状态
            viewHolder.hideSw.setOnCheckedChangeListener(null);
            // Clickable and enabled are reset first because a recycled holder may come from a
            // locked row. Only ishide 2 turns them off again: 1 means on, 2 means on and locked,
            // anything else off.
            viewHolder.hideSw.setClickable(true);
            viewHolder.hideSw.setEnabled(true);
            if (customAttrs.ishide == 1) {
                viewHolder.hideSw.setChecked(true);
            } else {
                if (customAttrs.ishide == 2) {
                    viewHolder.hideSw.setClickable(false);
                    viewHolder.hideSw.setEnabled(false);
                    viewHolder.hideSw.setChecked(true);
                } else {
                    viewHolder.hideSw.setChecked(false);
                }
            }
            // The listener is reattached only after setChecked, so setting the state here does not
            // run onCheckedChanged and flip ishide. The position tag is stored for it to read.
            viewHolder.hideSw.setOnCheckedChangeListener(this);
            viewHolder.hideSw.setTag(position);
        }
        // Same layout as the add form: row 5 gets a 10dp full-width gap, other rows an indented
        // 0.5dp hairline.
        if (position == 5) {//第6项下方为整宽分组间隔
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 10.0F), viewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10.0F), 0, 0, 0, viewHolder.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5F), viewHolder.line);
        }
        if (position == lists.size() - 1) {//底部分割线
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView requiredTx;//必填
        Switch hideSw;//开关
        View line;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_view);
            nameTv = view.findViewById(R.id.name);
            requiredTx = view.findViewById(R.id.required_tx);
            hideSw = view.findViewById(R.id.open_hide_sw);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new checked state is ignored. The stored value just flips, 1 to 0 and anything else
        // to 1, so 0 becomes 1. The model stays in step with the switch only while every toggle
        // passes through here.
        int postion = (int) buttonView.getTag();
        if (lists.get(postion).ishide == 2) {
            ToastUtils.showShortCenterToast(context, "系统默认开启不可关闭");
            return;
        }
        if (lists.get(postion).ishide == 1) {
            CustomAttrs customAttrs = lists.get(postion);
            customAttrs.ishide = 0;
            lists.set(postion, customAttrs);
        } else {
            CustomAttrs customAttrs = lists.get(postion);
            customAttrs.ishide = 1;
            lists.set(postion, customAttrs);
        }
    }

    @Override
    public void onClick(View v) { //必填点击：切换必填状态
        switch (v.getId()) {
            case R.id.required_tx: {
                List<Object> list = (List<Object>) v.getTag();
                if (list.size() != 2) {
                    return;
                }
                TextView view = (TextView) list.get(0);
                int pos = (int) list.get(1);
                // isRequired 2 is locked and only shows a toast. Otherwise 1 becomes 0 with grey
                // styling, and any other value becomes 1 with blue styling.
                if (lists.get(pos).isRequired == 2) {
                    ToastUtils.showShortCenterToast(context, "系统默认必填不可编辑");
                    return;
                }
                if (lists.get(pos).isRequired == 1) {//必填， 取消必填
                    CustomAttrs customAttrs = lists.get(pos);
                    customAttrs.isRequired = 0;
                    view.setTextColor(context.getResources().getColor(R.color.wuse34));
                    view.setBackgroundResource(R.drawable.shape_addcustomer_gray_border);
                    lists.set(pos, customAttrs);
                } else {//取消必填 变为必填
                    CustomAttrs customAttrs = lists.get(pos);
                    customAttrs.isRequired = 1;
                    view.setTextColor(context.getResources().getColor(R.color.wuse37));
                    view.setBackgroundResource(R.drawable.munifameblueborder2);
                    lists.set(pos, customAttrs);
                }
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Stores the listener.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
