/*
 * Shows a list of delivered goods, one row per CommodityInfo, with name, spec, model, image, sign
 * status, counts and a tappable selection area. getView inflates a row once, caches its views and
 * default status colours in an OrderViewHolder, then rebinds every field on each call so reused
 * rows show the current item. The adapter is itself the click listener of each selection area and
 * finds the row from the position tag refreshed on every bind. onClick flips isChoise on the item
 * inside the caller's list, tells the optional listener, then redraws the list so the checkbox
 * icons update.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class DistributionDetailsAdapter extends BaseAdapter implements View.OnClickListener {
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
    /**
     * Kept by reference, not copied, so the isChoise changes made in onClick are seen by whoever
     * passed the list in.
     */
    private List<CommodityInfo> commodityInfos;
    /**
     * Stays null until setMaterilsSignForConfirmListener is called; onClick checks for null before
     * using it.
     */
    private MaterilsSignForConfirmListener listener = null;

    public DistributionDetailsAdapter(Context context, List<CommodityInfo> info) {
        mContext = context;
        commodityInfos = info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_signharvest_distributiondetails_item, null);
            viewHolder.mOrderChoiseRela = (RelativeLayout) convertView.findViewById(R.id.order_choise_rela);// 选择
            viewHolder.mOrderChoiseView = convertView.findViewById(R.id.order_choise_view);// 选择

            viewHolder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);//图片
            viewHolder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);//商品名称
            viewHolder.tv_commodity_status = (TextView) convertView.findViewById(R.id.tv_commodity_status);//单项确认标记
            viewHolder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);//规格
            viewHolder.tv_commodity_number = (TextView) convertView.findViewById(R.id.tv_commodity_number);//型号
            viewHolder.tv_commodity_check_status = (TextView) convertView.findViewById(R.id.tv_commodity_check_status);//确认状态
            // Saved right after inflation, before any bind can turn the text red, so a reused view
            // can go back to its layout colours when it shows a row whose orderStatus is not -2.
            viewHolder.defaultCheckStatusColors = viewHolder.tv_commodity_check_status.getTextColors();
            viewHolder.tv_commodity_deliver_count = (TextView) convertView.findViewById(R.id.tv_commodity_deliver_count);//发货数
            viewHolder.tv_commodity_order_count = (TextView) convertView.findViewById(R.id.tv_commodity_order_count);//订单数
            viewHolder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);//已确认数
            viewHolder.tv_commodity_deny_visa_count = (TextView) convertView.findViewById(R.id.tv_commodity_deny_visa_count);//拒签数
            convertView.setTag(viewHolder);
            // Attached once per inflated view; the row it acts on comes from the tag that is reset
            // on every bind below.
            viewHolder.mOrderChoiseRela.setOnClickListener(this);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        // Must be set on every bind, because a reused view still carries the previous row's
        // position and onClick casts this tag to int.
        viewHolder.mOrderChoiseRela.setTag(position);
        if (commodityInfos.get(position).isAllConfirm == 0) {//订单项全部确认后隐藏
            viewHolder.mOrderChoiseRela.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        // isChoise 0 draws the empty box and any other value the checked box. Value 2 also hides
        // the icon view, so a row with isChoise 2 gets the checked background but shows nothing.
        if (commodityInfos.get(position).isChoise == 0) { //选择
            viewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        } else {
            viewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        }
        if (commodityInfos.get(position).isChoise == 2) { //选择
            viewHolder.mOrderChoiseView.setVisibility(View.GONE);
        } else {
            viewHolder.mOrderChoiseView.setVisibility(View.VISIBLE);
        }
        // The unit is added in brackets only when present, e.g. j_name "Pipe" with unitName "m"
        // gives "Pipe(m)".
        if (TextUtils.isEmpty(commodityInfos.get(position).unitName)) {
            viewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name);//名称
        } else {
            viewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name + "(" + commodityInfos.get(position).unitName + ")");//名称
        }
        if (commodityInfos.get(position).isConfirm == 1) {//单项确认
            viewHolder.tv_commodity_status.setText("单项确认");
        } else {
            viewHolder.tv_commodity_status.setText("");
        }
        // Only orderStatus -2 shows the refusal count and paints the status red; every other value
        // hides the count and restores the saved colours.
        if (commodityInfos.get(position).orderStatus == -2) {//拒签数信息
            viewHolder.tv_commodity_deny_visa_count.setVisibility(View.VISIBLE);
            viewHolder.tv_commodity_check_status.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_red_color_ff3d3e));

        } else {
            viewHolder.tv_commodity_deny_visa_count.setVisibility(View.GONE);
            try {
                // Restore the colours the status text had when the row was inflated.
                viewHolder.tv_commodity_check_status.setTextColor(viewHolder.defaultCheckStatusColors);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        viewHolder.tv_commodity_check_status.setText(commodityInfos.get(position).orderStatusStr);//签收状态
        viewHolder.tv_commodity_size.setText("规格：" + commodityInfos.get(position).j_spec);//规格

        viewHolder.tv_commodity_number.setText("型号：" + commodityInfos.get(position).j_barCode);//型号

        // Both sides map null to "", so a row with no imgPath on a view that never had an image
        // skips the loader. When a reused view already shows the same path, the image is not
        // loaded again.
        String loadDataTag = commodityInfos.get(position).imgPath == null ? "" : commodityInfos.get(position).imgPath;
        Object viewHolderTag = viewHolder.img.getTag() == null ? "" : viewHolder.img.getTag();
        if (!loadDataTag.equals(viewHolderTag)) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(commodityInfos.get(position).imgPath, viewHolder.img, R.mipmap.icon_material_img);
            // Stores the raw path so the next bind of this view can compare against it.
            viewHolder.img.setTag(commodityInfos.get(position).imgPath);
        }
        // When isShowPostQty is not 1 the shipped count keeps its space but turns invisible. The
        // selection area is hidden here whatever isAllConfirm set above.
        if (commodityInfos.get(position).isShowPostQty == 1) {//是否显示发货数
            viewHolder.tv_commodity_deliver_count.setText("发货数：" + commodityInfos.get(position).postQty);//发货数
            viewHolder.tv_commodity_deliver_count.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_commodity_deliver_count.setVisibility(View.INVISIBLE);
            viewHolder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        viewHolder.tv_commodity_order_count.setText("订单数：" + commodityInfos.get(position).qty);//订单数
        viewHolder.tv_commodity_check_count.setText("签收数：" + commodityInfos.get(position).confirmCount);//已确认数
        viewHolder.tv_commodity_deny_visa_count.setText("拒签数：" + commodityInfos.get(position).refuseSignQty);//拒签数

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The position written into the tag by getView.
        int choisePosition = (int) view.getTag();
        // A single-confirmed item is checked first, then an orderStatus of 2. Either one shows a
        // toast and returns without changing isChoise, calling the listener or redrawing.
        if (commodityInfos.get(choisePosition).isConfirm == 1) {
            ToastUtils.showShortCenterToast(mContext, "该材料已单项确认");
            return;
        }
        if (commodityInfos.get(choisePosition).orderStatus == 2) {
            ToastUtils.showShortCenterToast(mContext, "已拒单材料不可签收！");
            return;
        }

        //切换选中状态
        if (commodityInfos.get(choisePosition).isChoise == 0) {
            // 0 becomes 1 and any other value, 2 included, becomes 0. The item is changed in
            // place, so set() writes the same object back into its slot.
            CommodityInfo changeCommodityInfo = commodityInfos.get(choisePosition);
            changeCommodityInfo.isChoise = 1;
            commodityInfos.set(choisePosition, changeCommodityInfo);
        } else {
            CommodityInfo changeCommodityInfo = commodityInfos.get(choisePosition);
            changeCommodityInfo.isChoise = 0;
            commodityInfos.set(choisePosition, changeCommodityInfo);
        }
        // Runs before the redraw and after isChoise has changed, so the callback reads the new
        // selection from the shared list.
        if (listener != null) {
            listener.checkChoise();
        }
        notifyDataSetChanged();
    }

    public void setMaterilsSignForConfirmListener(MaterilsSignForConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The callback passes no data; the implementer must read the selection from the list it gave
     * to the adapter.
     */
    public interface MaterilsSignForConfirmListener {
        void checkChoise();
    }

    private class OrderViewHolder {
        RelativeLayout mOrderChoiseRela;
        View mOrderChoiseView;

        ImageActi img;
        TextView tv_commodity_name;//商品名称
        TextView tv_commodity_status;//单项确认标记
        TextView tv_commodity_size;//规格
        TextView tv_commodity_number;//型号
        TextView tv_commodity_check_status;//签收状态
        ColorStateList defaultCheckStatusColors;
        TextView tv_commodity_deliver_count;//发货数
        TextView tv_commodity_order_count;//订单数
        TextView tv_commodity_check_count;//已确认数
        TextView tv_commodity_deny_visa_count;//拒签数

    }
}
