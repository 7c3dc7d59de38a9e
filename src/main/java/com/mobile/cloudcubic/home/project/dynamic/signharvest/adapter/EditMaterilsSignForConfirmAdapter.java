/*
 * Lists the materials being signed for, each row showing name, order quantity, shipped quantity,
 * confirmed count, remark and an editable quantity. The quantity is filled with the shipped
 * quantity when that is above zero, otherwise with the order quantity. A TextWatcher added once
 * per inflated view caps typed numbers at the same bound, using the row position that getView
 * stores in the holder on every bind. Focusing a quantity selects all of its text, and a signType
 * of 0 stops the field from taking focus.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class EditMaterilsSignForConfirmAdapter extends BaseAdapter implements View.OnFocusChangeListener{
    @Override
    public int getCount() {
        return commodityInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private Context mContext;
    private List<CommodityInfo> commodityInfos;
    /**
     * Only the value 0 is tested: it makes the quantity field unable to take focus and paints it
     * white.
     */
    private int signType;
    private TextWatcher mIsCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public EditMaterilsSignForConfirmAdapter(Context context, List<CommodityInfo> info,int signType) {
        mContext = context;
        commodityInfos = info;
        this.signType=signType;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_orderactivity_adapter_materilssignforconfirm_item,null);
            viewHolder.tv_commodity_name=(TextView) convertView.findViewById(R.id.tv_commodity_name);//商品名称
            viewHolder.tv_qty_count=(TextView) convertView.findViewById(R.id.tv_qty_count);//订单数量
            viewHolder.input_count=(EditText) convertView.findViewById(R.id.input_count);//输入内容
            viewHolder.signfor_remark=(EditText) convertView.findViewById(R.id.signfor_remark);//签收说明
            viewHolder.tv_commodity_size=(TextView) convertView.findViewById(R.id.tv_commodity_size);//发货数量
            viewHolder.tv_commodity_check_count=(TextView) convertView.findViewById(R.id.tv_commodity_check_count);//已确认数
            // The EditText is its own tag so onFocusChange can get it back from the view it is
            // handed.
            viewHolder.input_count.setTag(viewHolder.input_count);
            viewHolder.input_count.setSelectAllOnFocus(true);
            viewHolder.input_count.setOnFocusChangeListener(this);
            final EditText ed = viewHolder.input_count;
            final ViewHolder holder = viewHolder;
            // The watcher reads the position of the row currently bound to this view from the
            // holder, so recycled views cap against the quantities of the row shown.
            viewHolder.input_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is left alone so the user can clear it before typing. Input
                    // that is not yet a number is left alone as well.
                    if (TextUtils.isEmpty(s.toString())){return;}
                    // Read each time text changes, not captured at inflation, so a reused view
                    // checks against the row it shows now.
                    int position = holder.position;
                    float value;
                    try {
                        // The bound is postQty when positive, else qty. E.g. postQty 5 and "8"
                        // typed resets the field to "5"; postQty 0, qty 10 and "12" gives "10".
                        // The reset fires this watcher again with a value at the bound, which is
                        // not greater, so it stops there.
                        value = Float.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    //判断需要确实关联发货数量还是订单数量
                    if (commodityInfos.get(position).postQty>0){
                        //判断输入内容是否大于发货数量
                        if (value>commodityInfos.get(position).postQty) {
                            //赋值
                            ed.setText(commodityInfos.get(position).postQty + "");
                        }
                    }else {
                        //判断输入内容是否大于订单数量
                        if (value>commodityInfos.get(position).qty) {
                            //赋值
                            ed.setText(commodityInfos.get(position).qty + "");
                        }
                    }
                    // Called after every parsed edit, whether or not the value was capped.
                    Utils.setEditCursorLast(ed);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Must happen before the setText calls below, since they fire the watcher and it reads
        // this position.
        viewHolder.position = position;
        // There is no branch for other signType values, so the field keeps the focusability it was
        // inflated with.
        if (signType==0){
            viewHolder.input_count.setFocusable(false);
            viewHolder.input_count.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
        }
            viewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
            viewHolder.tv_qty_count.setText("订单数量："+commodityInfos.get(position).qty);
            viewHolder.tv_commodity_size.setText("发货数量："+commodityInfos.get(position).postQty);
            viewHolder.tv_commodity_check_count.setText("已确认数："+commodityInfos.get(position).confirmCount);
            viewHolder.signfor_remark.setText(commodityInfos.get(position).remark);
        //判断是否有发货数量
        if (commodityInfos.get(position).postQty>0) {
            viewHolder.input_count.setText(commodityInfos.get(position).postQty + "");
        }else {
            viewHolder.input_count.setText(commodityInfos.get(position).qty + "");
        }

        return convertView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only on gaining focus; select-all is done by the EditText's own setting as well as
            // here.
            Selection.selectAll(((EditText) v.getTag()).getText());
        }
    }

    private class ViewHolder {
        TextView tv_commodity_name,//商品名
                tv_qty_count,//订单数量
                tv_commodity_size,//发货数量
                tv_commodity_check_count;//已确认数
        EditText   signfor_remark,//签收说明
                input_count;//输入框
        /**
         * Position of the item this view currently shows, rewritten on every bind.
         */
        int position;
    }
}
