/*
 * Binds each consumption record in a shared list to one reusable row view, and lets the user
 * revoke a record from its row. getView inflates the row layout only when no recycled view is
 * given, keeps its child views in a ViewHolder stored as the view's tag, and then rewrites every
 * field from the record at that position. Rows whose operateBtn is 1 show a more button that opens
 * an action sheet. Its revoke item sends a GET request whose reply goes to the HttpManagerIn given
 * at construction, so the adapter never changes the list itself.
 */
package com.mobile.cloudcubic.home.material.consume.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.consume.entity.ConsumptionList;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.List;

/**
 * Description :领用列表适配器
 */
public class ConsumptionListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so the owner can change its contents and
     * call notifyDataSetChanged to refresh the rows; getCount reads its size on every call.
     */
    private List<ConsumptionList> datas;
    private HttpManagerIn httpManagerIn;

    public ConsumptionListAdapter(Context context, List<ConsumptionList> datas, HttpManagerIn httpManagerIn) {
        mContext = context;
        this.datas = datas;
        this.httpManagerIn = httpManagerIn;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so the layout is inflated and its
        // views are looked up once; recycled rows take the holder from their tag and skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_material_consume_consumption_list_item, null);
            holder.orderIconView = convertView.findViewById(R.id.order_icon_view);
            holder.orderNameTv = (TextView) convertView.findViewById(R.id.order_name);
            holder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
            holder.number = (TextView) convertView.findViewById(R.id.device_number);
            holder.brand = (TextView) convertView.findViewById(R.id.device_brand);
            holder.type = (TextView) convertView.findViewById(R.id.device_type);
            holder.name = (TextView) convertView.findViewById(R.id.tv_order_people);
            holder.count = (TextView) convertView.findViewById(R.id.consume_count);
            holder.money = (TextView) convertView.findViewById(R.id.consume_money);
            holder.remark = (TextView) convertView.findViewById(R.id.consume_remark);
            holder.more = (ImageView) convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_list_tag_consume)));
        holder.orderNameTv.setText("" + datas.get(position).numberStr);
        holder.orderStatusTv.setText(" " + datas.get(position).statusStr + " ");
        // Both branches set color and visibility because a recycled row may still carry the other
        // branch's state. A record with an empty projectName shows "创建人：" and the creator in gray
        // on the first line and hides the second line; a record with a project name shows it first
        // and puts the creator on the second line, which is made visible again.
        if(TextUtils.isEmpty(datas.get(position).projectName)){
            holder.number.setTextColor(ContextCompat.getColor(mContext,R.color.Gray_Auxiliary_Label_Prompt));
            holder.number.setText("创建人：" + datas.get(position).name);
            holder.brand.setVisibility(View.GONE);
        }else{
            holder.number.setTextColor(ContextCompat.getColor(mContext,R.color.purpose_important_color_212121));
            holder.number.setText("项目名称：" + datas.get(position).projectName);
            holder.brand.setVisibility(View.VISIBLE);
            holder.brand.setText("创建人：" + datas.get(position).name);
        }
        holder.type.setText("创建日期：" + datas.get(position).createDate);
        holder.name.setText(datas.get(position).userTypeStr);
        holder.count.setText("数量：" + datas.get(position).totalQty);
        holder.money.setText("金额：" + datas.get(position).totalAmount);
        holder.remark.setText("备注：" + datas.get(position).remark);
        // fontColor is parsed as a color string such as "#FF0000". Any failure, including a null
        // or malformed value, falls back to one color for the approved status "已审核" and another
        // for every other status.
        try {
            holder.orderStatusTv.setTextColor(Color.parseColor(datas.get(position).fontColor));
        } catch (Exception e) {
            if (TextUtils.equals(datas.get(position).statusStr, "已审核")) {
                holder.orderStatusTv.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            } else {
                holder.orderStatusTv.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            }
        }

        // Only an operateBtn of 1 shows the more button; any other value hides it.
        if (datas.get(position).operateBtn == 1) {
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.GONE);
        }

        // The listener is attached again on every bind, so a recycled row's button captures the
        // current position and not the one the row was first built for.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 底部弹出窗口
                ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The sheet offers one revoke item. Choosing it sends a GET with the record's id
                // and projectId, tagged with request code 5717 and passed the adapter's
                // HttpManagerIn, so the response is handled outside this class.
                dialog.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 5717 撤销领用单
                        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=5&id=" + datas.get(position).id+"&projectId="+datas.get(position).projectId, 5717, httpManagerIn);
                    }
                }).show();
            }
        });

        return convertView;
    }

    /**
     * These are the cached child views of one row, attached as the row's tag so rebinding needs no
     * findViewById; the field names differ from what the fields show, as the field comments
     * record.
     */
    private class ViewHolder {
        View orderIconView;
        //编号
        TextView orderNameTv;
        //状态
        TextView orderStatusTv;
        //创建人
        TextView brand;
        //创建日期
        TextView type;
        //用户类型
        TextView name;
        //项目名称或创建人
        TextView number;
        //备注
        TextView remark;
        //数量
        TextView count;
        //金额
        TextView money;
        //更多按钮
        ImageView more;
    }
}
