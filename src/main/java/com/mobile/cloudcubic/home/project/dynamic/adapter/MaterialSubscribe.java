/*
 * Binds purchase-request rows, where one row view shows one of two layouts chosen by the item's
 * type. Type 0 is a full bill row: its icon and count texts depend on materialtype, and it has a
 * swipe menu whose buttons lead to revoke or delete. Any other type is a compact summary row with
 * an unread-count badge and no menu. Both branches set the visibility of every optional view,
 * because rows are recycled. Menu clicks are checked against operateBtn and materialtype, then
 * passed to the listener registered through setOnItemDeleteListenner.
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
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.CircularBeadDrawable;
import com.mobile.cloudcubic.widget.view.MenuItem;

import java.util.List;

/**
 * The adapter is its own MenuItem click listener, so one instance handles the swipe buttons of
 * every row.
 */
public class MaterialSubscribe<T> extends NewBaseAdapter<T, MaterialSubscribe<T>.ViewHolder>
        implements MenuItem.onItemClickListenner{

    /**
     * Menu clicks that pass their permission check call this listener with no null check, so it
     * has to be set before such a click can happen.
     */
    private OnItemDeleteListenner itemDeleteListenner;

    public MaterialSubscribe(Context context, List<T> mList) {
        super(context, mList);
    }

    @Override
    public View initConvertView(ViewGroup mParent) {
        return mInflat.inflate(R.layout.home_project_dynamic_project_material_subscribe_item, mParent, false);
    }

    @Override
    public MaterialSubscribe<T>.ViewHolder bindHolder(View convertView) {
        // Looks up each child view once per inflated row, including the swipe menu and the
        // unread-count badge.
        MaterialSubscribe<T>.ViewHolder mHolder = new ViewHolder();
        mHolder.orderIconView = convertView.findViewById(R.id.order_icon_view);
        mHolder.orderNameTv = (TextView) convertView.findViewById(R.id.order_name);
        mHolder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
        mHolder.orderDateTv = (TextView) convertView.findViewById(R.id.order_date);
        mHolder.orderCountTv = (TextView) convertView.findViewById(R.id.order_count);
        mHolder.alreadySendTv = (TextView) convertView.findViewById(R.id.already_send_count);
        mHolder.menuItem = (MenuItem) convertView.findViewById(R.id.menu_item);
        mHolder.unQueryCountTv = (TextView) convertView.findViewById(R.id.id_unquery_count);
        mHolder.orderRemarkTv = (TextView) convertView.findViewById(R.id.order_remark_tv);
        mHolder.orderMaterialNameTv = (TextView) convertView.findViewById(R.id.order_material_name_tv);//材料名称
        return mHolder;
    }

    @Override
    public void bindViewData(MaterialSubscribe<T>.ViewHolder mHolder, T enV, int mPosition) {
        Material.MaterialBean mItem = (Material.MaterialBean) enV;
        // Type 0 selects the full bill layout. Any other type selects the summary layout in the
        // else branch.
        if (mItem.type == 0) {
            mHolder.orderIconView.setVisibility(View.VISIBLE);
            mHolder.alreadySendTv.setVisibility(View.VISIBLE);
            // These texts are defaults that the materialtype branches below may replace. For
            // example, materialtype 1 reaches the final else and keeps "已经派送" and "申购数量".
            mHolder.alreadySendTv.setText("已经派送\t:" + mItem.yck);
            mHolder.orderCountTv.setText("申购数量\t:" + mItem.totalQty);
            mHolder.orderDateTv.setText(mItem.date);
            if (mItem.materialtype == 0) {
                mHolder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_list_tag_material)));
                // Materialtype 0 shows the amount in place of the quantity and countStr in place
                // of the dispatched text. The trailing spaces are part of the displayed string.
                mHolder.orderCountTv.setText("¥:"+mItem.requestAmount+"           ");
                mHolder.alreadySendTv.setText(mItem.countStr);
            } else if (mItem.materialtype == 2) {
                mHolder.orderDateTv.setText(mItem.date);
                mHolder.alreadySendTv.setText("已付\t:" + mItem.yck);
                mHolder.orderCountTv.setText("申报金额\t:"+mItem.requestNumberStr);
                mHolder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_list_tag_lab)));
            } else if (mItem.materialtype == 3) {
                mHolder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_list_device_material)));
                mHolder.orderCountTv.setText("申购数量\t:" + mItem.totalQty);
                // Materialtype 3 keeps the quantity text but blanks the second line, so the old
                // text of a recycled row does not show.
                mHolder.alreadySendTv.setText("");
            } else if (mItem.materialtype == 4) {
                mHolder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_list_tag_return)));
                mHolder.orderCountTv.setText("¥:"+mItem.requestAmount+"           ");
                mHolder.alreadySendTv.setText(mItem.countStr);
            } else {
                mHolder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_list_tag_service)));
            }
            // Shows the menu and hides the badge. The summary branch sets the opposite, so a
            // recycled row never carries the other layout's state.
            mHolder.menuItem.setVisibility(View.VISIBLE);
            mHolder.unQueryCountTv.setVisibility(View.GONE);
            // When exname is non-empty it is placed before the bill number with a space, for
            // example "A" and "B001" give "A B001".
            if (TextUtils.isEmpty(mItem.exname)) {
                mHolder.orderNameTv.setText(mItem.billNo);
            } else {
                mHolder.orderNameTv.setText(mItem.exname + " " + mItem.billNo);
            }
            mHolder.orderStatusTv.setText(mItem.status);
            // The remark text is set even when the view is hidden, so an empty description shows
            // as just the "备注：" prefix if the view is ever made visible.
            if(TextUtils.isEmpty(mItem.description)){
                mHolder.orderRemarkTv.setVisibility(View.GONE);
            }else {
                mHolder.orderRemarkTv.setVisibility(View.VISIBLE);
            }
            mHolder.orderRemarkTv.setText("备注："+mItem.description);
            if(TextUtils.isEmpty(mItem.materilName)){
                mHolder.orderMaterialNameTv.setVisibility(View.GONE);
            }else {
                mHolder.orderMaterialNameTv.setVisibility(View.VISIBLE);
            }
            mHolder.orderMaterialNameTv.setText(mItem.materilName);
            // Uses the same color fallback as the picking list: "已审核" gives wuse37, anything else
            // gives wuse39, used only when fontColor does not parse.
            try {
                mHolder.orderStatusTv.setTextColor(Color.parseColor(mItem.fontColor));
            }catch (Exception e){
                if(TextUtils.equals(mItem.status,"已审核")){
                    mHolder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse37));
                }else{
                    mHolder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse39));
                }
            }
            // The row position is stored on the menu view, and onLeftItemClick/onRightItemClick
            // look the item up with list.get(position).
            mHolder.menuItem.setTag(mPosition);
            mHolder.menuItem.setItemClick(this);
        } else {
            // The summary layout hides the icon, remark, material name, menu and dispatched text,
            // and shows the unread badge.
            mHolder.orderIconView.setVisibility(View.GONE);
            mHolder.orderRemarkTv.setVisibility(View.GONE);
            mHolder.orderMaterialNameTv.setVisibility(View.GONE);
            mHolder.menuItem.setVisibility(View.GONE);
            mHolder.unQueryCountTv.setVisibility(View.VISIBLE);
            mHolder.orderNameTv.setText(mItem.number);
            mHolder.orderCountTv.setText("申购数量\t:" + mItem.totalQty);
            // The date is built from two parts, for example dateyear "2023" and datemd "05-01"
            // give "2023/05-01".
            mHolder.orderDateTv.setText(mItem.dateyear + "/" + mItem.datemd);
            mHolder.alreadySendTv.setVisibility(View.GONE);
            // Only the status "已提交" is drawn in wuse37. Every other status uses wuse39, and the
            // text is the same in both branches.
            if (TextUtils.equals(mItem.status, "已提交")) {
                mHolder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse37));
                mHolder.orderStatusTv.setText(mItem.status);
            } else {
                mHolder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse39));
                mHolder.orderStatusTv.setText(mItem.status);
            }
            int messCount = context.getResources().getColor(R.color.wuse38);
            // The badge background is a CircularBeadDrawable filled with the wuse38 color.
            mHolder.unQueryCountTv.setBackgroundDrawable(new CircularBeadDrawable(messCount, 100));
            mHolder.unQueryCountTv.setText(mItem.num);
        }

    }

    @Override
    public void onLeftItemClick(View view, int position) {
        // Revoke is allowed when operateBtn is 1 or when the item is not materialtype 0. Otherwise
        // only an alert is shown and the listener is not called.
        Material.MaterialBean item = (Material.MaterialBean) list.get(position);
        if(item.operateBtn == 1 || item.materialtype != 0 ){
            itemDeleteListenner.onItemRevoke(view,item);
        }else {
            DialogBox.alert(context,"该申购单不可撤销");
        }
    }

    @Override
    public void onRightItemClick(View view, int position) {
        // Delete is allowed when operateBtn is 2 or when materialtype is not 0. For example,
        // materialtype 0 with operateBtn 1 may be revoked but not deleted.
        Material.MaterialBean item = (Material.MaterialBean) list.get(position);
        if(item.operateBtn == 2 || item.materialtype != 0 ){
            itemDeleteListenner.onItemDelete(view,item);
        }else {
            DialogBox.alert(context,"该申购单不可删除");
        }
    }

    /**
     * The item is passed directly, so callers need not look it up by position.
     */
    public interface OnItemDeleteListenner{
        void onItemDelete(View view,Material.MaterialBean item);
        void onItemRevoke(View view,Material.MaterialBean item);
    }

    /**
     * The listener is replaced on each call, so only one listener is kept at a time.
     */
    public void setOnItemDeleteListenner(OnItemDeleteListenner itemDeleteListenner) {
        this.itemDeleteListenner = itemDeleteListenner;
    }

    /**
     * Holds the views of both layouts; which ones are visible depends on the bound item's type.
     */
    class ViewHolder {
        private View orderIconView;
        private TextView orderNameTv;
        private TextView orderStatusTv;
        private TextView orderDateTv;
        private TextView orderCountTv;
        private TextView alreadySendTv;
        private MenuItem menuItem;
        private TextView unQueryCountTv;
        private TextView orderRemarkTv;
        private TextView orderMaterialNameTv;
    }
}
