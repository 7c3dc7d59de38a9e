/*
 * Binds a list of Approval records to rows of a caller-supplied layout, one row per record in list
 * order. Each row is inflated once, and its views are cached in a ViewHolder stored as the row's
 * tag. Recycled rows therefore skip the findViewById lookups, and getView only rewrites their
 * contents. The list is kept by reference, so getCount and getView always read its current
 * contents. Optional parts of a row (reviewer hint, site address, document type) are shown or
 * hidden per record by flags on Approval.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class ApprovalAllAdapter extends BaseAdapter {
    private List<Approval> material;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Layout inflated for every row; it must contain every view id that getView looks up.
     */
    private int resourceId;

    public ApprovalAllAdapter(Activity mContext, List<Approval> material, int resourceId) {
        this.material = material;
        this.mContext = mContext;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return material.size();
    }

    @Override
    public Object getItem(int position) {
        return material.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are inserted or removed before
        // them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and a
        // new holder is attached; otherwise the holder saved with setTag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(this.resourceId, null);

            holder = new ViewHolder();

            holder.approvalCircle = convertView.findViewById(R.id.approval_circle);
            holder.approvalName = convertView.findViewById(R.id.approval_name);
            holder.approvalTime = convertView.findViewById(R.id.approval_time);
            holder.approvalContent = convertView.findViewById(R.id.approval_content);
            holder.approvalHint = convertView.findViewById(R.id.approval_hint);
            holder.approvalProjectName = convertView.findViewById(R.id.approval_project_name);
            holder.approvalOrderType = convertView.findViewById(R.id.approval_order_type);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Drawable drawable;
        try {
            // urlHead is treated as a drawable resource name in the package returned by
            // ProjectDisUtils.getPackName(). An unknown name makes getIdentifier return 0,
            // getDrawable then throws, and the catch falls back to ic_launcher.
            int drawableJB = mContext.getResources().getIdentifier(material.get(position).urlHead, "drawable", ProjectDisUtils.getPackName());
            drawable = mContext.getResources().getDrawable(drawableJB);
        } catch (Exception e) {
            int drawableJB = mContext.getResources().getIdentifier("ic_launcher", "drawable", ProjectDisUtils.getPackName());
            drawable = mContext.getResources().getDrawable(drawableJB);
        }
        holder.approvalCircle.setImageDrawable(drawable);
        holder.approvalName.setText(material.get(position).name);
        // isColor values 0 to 3 pick the content colour; any other value sets none, so a recycled
        // row keeps the colour of the record it showed before.
        switch (material.get(position).isColor) {
            case 0:
                holder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.wuse38));
                break;
            case 1:
                holder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.wuse37));
                break;
            case 2:
                holder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                break;
            case 3:
                holder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        }

        holder.approvalContent.setText(material.get(position).content);
        // The hint is wrapped in parentheses. When isShowAuditUserName is not 1 it becomes
        // INVISIBLE rather than GONE, so it still takes up its space in the row.
        holder.approvalHint.setText("(" + material.get(position).hint + ")");
        if (material.get(position).isShowAuditUserName == 1) {
            holder.approvalHint.setVisibility(View.VISIBLE);
        } else {
            holder.approvalHint.setVisibility(View.INVISIBLE);
        }

        holder.approvalTime.setText(material.get(position).time);

        //工地地址
        if (TextUtils.isEmpty(material.get(position).projectAddress)) {
            // A null or empty address removes the line from the layout.
            holder.approvalProjectName.setVisibility(View.GONE);
        } else {
            holder.approvalProjectName.setVisibility(View.VISIBLE);
            holder.approvalProjectName.setText(material.get(position).projectAddress);
        }

        //单据类型
        if (material.get(position).isShowRequestOrderBillType == 0) {
            holder.approvalOrderType.setVisibility(View.GONE);
        } else {
            holder.approvalOrderType.setVisibility(View.VISIBLE);
            holder.approvalOrderType.setText("单据类型：" + material.get(position).requestOrderBillTypeStr);
        }
        return convertView;
    }

    /**
     * Caches one row's child views; getView attaches a single instance to each inflated row as its
     * tag.
     */
    class ViewHolder {
        /**
         * 头像
         */
        CircleImageView approvalCircle;
        /**
         * 姓名
         */
        TextView approvalName;
        /**
         * 内容
         */
        TextView approvalContent;
        /**
         * 备注
         */
        TextView approvalHint;
        /**
         * 时间
         */
        TextView approvalTime;
        /**
         * 工地地址
         */
        TextView approvalProjectName;

        /**
         * 单据类型
         */
        TextView approvalOrderType;

    }
}
