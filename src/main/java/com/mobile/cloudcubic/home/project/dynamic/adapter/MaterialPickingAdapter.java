/*
 * Binds each outbound-order row in a list, filling the label texts, a fixed picking icon and a
 * colored status from one Material.MaterialBean. NewBaseAdapter calls initConvertView to inflate
 * the row, bindHolder to look up its views once, and bindViewData to fill them. The status color
 * comes from the item's own fontColor, with a fallback when that value cannot be parsed.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述:出库单
 */
public class MaterialPickingAdapter<T> extends NewBaseAdapter<T, MaterialPickingAdapter<T>.ViewHolder> {

    /**
     * The list is handed to NewBaseAdapter; every element is later cast to Material.MaterialBean,
     * so the list must hold only that type.
     */
    public MaterialPickingAdapter(Context context, List<T> mList) {
        super(context, mList);
    }

    @Override
    public View initConvertView(ViewGroup mParent) {
        // attachToRoot is false, so the row takes the parent's layout params but is not added to
        // the parent here; the list adds it itself.
        return mInflat.inflate(R.layout.home_project_dynamic_project_material_picking_item, mParent, false);
    }

    @Override
    public ViewHolder bindHolder(View convertView) {
        // Looks up each child view once per inflated row so that binding a recycled row does no
        // further findViewById calls.
        ViewHolder mHolder = new ViewHolder();
        mHolder.orderIconView = convertView.findViewById(R.id.order_icon_view);
        mHolder.orderNameTv =  convertView.findViewById(R.id.order_name);
        mHolder.orderStatusTv =  convertView.findViewById(R.id.order_status);
        mHolder.orderDateTv =  convertView.findViewById(R.id.date_tx);
        mHolder.orderCountTv =  convertView.findViewById(R.id.count_tx);
        mHolder.billType = (TextView) convertView.findViewById(R.id.bill_type);
        mHolder.creatorTx = (TextView) convertView.findViewById(R.id.creator_tx);
        mHolder.moneyTx = (TextView) convertView.findViewById(R.id.money_tx);
        return mHolder;
    }

    @Override
    public void bindViewData(ViewHolder mHolder, T env, int mPosition) {
        // The cast throws ClassCastException if the element is not a Material.MaterialBean.
        Material.MaterialBean mItem = (Material.MaterialBean)env;
        mHolder.orderCountTv.setText("订单数量："+mItem.countStr);
        mHolder.orderDateTv.setText("出库日期："+mItem.date);
        mHolder.billType.setText("单据类型："+mItem.billTypeName);
        mHolder.creatorTx.setText("制单人："+mItem.creator);
        mHolder.moneyTx.setText("金额：¥"+mItem.money);
        // A new BitmapDrawable is built on every bind. The icon is also made visible each time,
        // because a recycled row could come from a state where it was hidden.
        mHolder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_list_tag_picking)));
        mHolder.orderIconView.setVisibility(View.VISIBLE);
        mHolder.orderNameTv.setText(mItem.billNo);
        mHolder.orderStatusTv.setText(mItem.status);
        // Color.parseColor throws on a null or malformed string. The catch then falls back to the
        // wuse37 color for the status "已审核" and to wuse39 for any other status.
        try {
            mHolder.orderStatusTv.setTextColor(Color.parseColor(mItem.fontColor));
        }catch (Exception e){
            if(TextUtils.equals(mItem.status,"已审核")){
                mHolder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse37));
            }else{
                mHolder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse39));
            }
        }
    }

    /**
     * Holds the row's child views and is created only through bindHolder.
     */
    class ViewHolder {
        private View orderIconView;
        private TextView orderNameTv;
        private TextView orderStatusTv;
        private TextView orderDateTv;
        private TextView orderCountTv;
        private TextView billType;
        private TextView creatorTx;
        private TextView moneyTx;

    }
}
