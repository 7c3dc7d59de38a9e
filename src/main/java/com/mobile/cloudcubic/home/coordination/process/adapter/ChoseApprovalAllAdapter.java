/*
 * Lists approvals as selectable rows. Each row shows a check icon driven by checkId, the
 * approval's name, time and content text, a bracketed hint, and optionally a project address and
 * an order-type line. The content colour is chosen from isColor, and the hint, address and
 * order-type views are each shown or hidden by their own field. The adapter only reads the
 * Approval list it is given and never changes any entry.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;

import java.util.List;

//选择审批
public class ChoseApprovalAllAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Approval entries to display; getItem returns them by position.
     */
    private List<Approval> material;

    public ChoseApprovalAllAdapter(Activity context, List<Approval> material) {
        this.material = material;
        this.mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_process_approval_chose_item, null);
            viewHolder = new ViewHolder();
            // findViewById is generic here, so no casts are needed for these holder fields.
            viewHolder.checkedIv = convertView.findViewById(R.id.checked_selected_item);
            viewHolder.approvalName = convertView.findViewById(R.id.approval_name);
            viewHolder.approvalTime = convertView.findViewById(R.id.approval_time);
            viewHolder.approvalContent = convertView.findViewById(R.id.approval_content);
            viewHolder.approvalHint = convertView.findViewById(R.id.approval_hint);
            viewHolder.approvalProjectName = convertView.findViewById(R.id.approval_project_name);
            viewHolder.approvalOrderType = convertView.findViewById(R.id.approval_order_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only checkId 1 shows the selected icon; any other value shows the unchecked one. This
        // adapter never changes checkId.
        if (material.get(position).checkId == 1) {
            viewHolder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
        } else {
            viewHolder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        viewHolder.approvalName.setText(material.get(position).name);
        // isColor values 0 to 3 map to four colours. Any other value sets no colour, so a recycled
        // row keeps the colour from the item it showed before.
        if (material.get(position).isColor == 0) {
            viewHolder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.wuse38));
        } else if (material.get(position).isColor == 1) {
            viewHolder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.wuse37));
        } else if (material.get(position).isColor == 2) {
            viewHolder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        } else if (material.get(position).isColor == 3) {
            viewHolder.approvalContent.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        }
        viewHolder.approvalContent.setText(material.get(position).content);
        // The hint is always wrapped in parentheses, e.g. "Pending" becomes "(Pending)". A null
        // hint would show as "(null)".
        viewHolder.approvalHint.setText("(" + material.get(position).hint + ")");
        if (material.get(position).isShowAuditUserName == 1) {
            viewHolder.approvalHint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hint keeps its space in the layout even when not
            // shown.
            viewHolder.approvalHint.setVisibility(View.INVISIBLE);
        }
        viewHolder.approvalTime.setText(material.get(position).time);

        // TextUtils.isEmpty treats null and "" the same, so either one hides the project line.
        if (TextUtils.isEmpty(material.get(position).projectAddress)) {
            viewHolder.approvalProjectName.setVisibility(View.GONE);
        } else {
            viewHolder.approvalProjectName.setVisibility(View.VISIBLE);
            viewHolder.approvalProjectName.setText(material.get(position).projectAddress);
        }


        // 0 hides the order-type line; any other value shows it with the fixed "单据类型：" prefix
        // before requestOrderBillTypeStr.
        if (material.get(position).isShowRequestOrderBillType == 0) {
            viewHolder.approvalOrderType.setVisibility(View.GONE);
        } else {
            viewHolder.approvalOrderType.setVisibility(View.VISIBLE);
            viewHolder.approvalOrderType.setText("单据类型：" + material.get(position).requestOrderBillTypeStr);
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public ImageView checkedIv;
        TextView approvalName;//名字
        TextView approvalTime;//时间
        TextView approvalContent;//内容标题
        TextView approvalHint;//状态
        TextView approvalProjectName;//申请项目
        TextView approvalOrderType;//单据类型
    }

}
