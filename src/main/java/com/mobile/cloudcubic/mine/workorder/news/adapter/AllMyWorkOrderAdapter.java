/*
 * Binds a list of WorkOrderList rows into work-order cards: status, title, code, category,
 * company, time, an optional colored reminder badge, an optional selection marker and up to four
 * action buttons. getView fills a recycled row through its ViewHolder and tags every button with
 * the row position. The single onClick then reads that tag back to pick the row and opens the
 * matching screen. Which buttons appear depends on per-row flags, and the whole button bar is
 * hidden when no button would show.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddEvaluateActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddReminderOrStatementActivity;
import com.mobile.cloudcubic.mine.workorder.news.DevelopmentProgressDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

public class AllMyWorkOrderAdapter extends BaseAdapter implements View.OnClickListener {

    private List<WorkOrderList> datas;
    private Context mContext;
    /**
     * Adapter-wide switch: when 1, every row shows the selection marker, whose image comes from
     * that row's own isAssignment value.
     */
    private int isAssignment;

    /**
     * The list is kept by reference, so changes the caller makes to it appear here once the list
     * view redraws.
     */
    public AllMyWorkOrderAdapter(Context context, List<WorkOrderList> datas, int isAssignment) {
        this.mContext = context;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row keeps the previous row's visibility, colors and tags, so every branch
        // below sets both states explicitly.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_allmyworkorderlist_new_item, null);
            viewHolder.assignmentView = view.findViewById(R.id.empty_distribution_view);
            viewHolder.device_info = (TextView) view.findViewById(R.id.order_info);
            viewHolder.name = (TextView) view.findViewById(R.id.order_name);
            viewHolder.status = (TextView) view.findViewById(R.id.order_status);
            viewHolder.title = (TextView) view.findViewById(R.id.order_title);
            viewHolder.type = (TextView) view.findViewById(R.id.order_type);
            viewHolder.company_layout = (LinearLayout) view.findViewById(R.id.company_layout);
            viewHolder.brand = (TextView) view.findViewById(R.id.order_company);
            viewHolder.time = (TextView) view.findViewById(R.id.order_time);
            viewHolder.bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            viewHolder.mBtn1 = (TextView) view.findViewById(R.id.btn_1);
            viewHolder.mBtn2 = (TextView) view.findViewById(R.id.btn_2);
            viewHolder.mBtn3 = (TextView) view.findViewById(R.id.btn_3);
            viewHolder.mBtn4 = (TextView) view.findViewById(R.id.btn_4);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // For example, adapter flag 1 with row flag 1 shows the selected icon, and adapter flag 1
        // with row flag 0 shows the unchecked icon. Adapter flag 0 hides the marker whatever the
        // row holds.
        if (isAssignment == 1) {
            viewHolder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment == 1) {
                viewHolder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                viewHolder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            viewHolder.assignmentView.setVisibility(View.GONE);
        }
        // The badge is shown only for a non-empty reminderStr, but it is colored from the row's
        // statusStrbgcolor and statusStrcolor.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)){
            viewHolder.device_info.setVisibility(View.GONE);
        }else {
            viewHolder.device_info.setVisibility(View.VISIBLE);
            // The background is reset from the resource on each bind so that the mutate below
            // works on this row's own drawable. Without that, changing the color would also tint
            // other rows sharing the resource.
            viewHolder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) viewHolder.device_info.getBackground().mutate();
                // A color is accepted with or without its hash: "FF8800" becomes "#FF8800". The
                // check looks for '#' anywhere in the string.
                if(datas.get(position).statusStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(datas.get(position).statusStrbgcolor));
                }else {
                    myGrad.setColor(Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                // A zero stroke width drops any border the shape resource defines, leaving a plain
                // filled badge.
                myGrad.setStroke(0,0);
                if(datas.get(position).statusStrcolor.contains("#")){
                    viewHolder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                }else {
                    viewHolder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The text is padded with one space on each side so it does not touch the badge edges.
            viewHolder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        viewHolder.status.setText(datas.get(position).statusStr);
        // This color gets no added hash and no catch, so it must already be a string
        // Color.parseColor accepts.
        viewHolder.status.setTextColor(Color.parseColor(datas.get(position).color));
        viewHolder.name.setText(datas.get(position).title);
        viewHolder.title.setText(datas.get(position).code);
        viewHolder.type.setText(datas.get(position).categoryname);
        viewHolder.brand.setText(datas.get(position).companyName);
        viewHolder.time.setText(datas.get(position).add_time);
        // The position tags are rewritten on every bind because a recycled button would otherwise
        // point at the row it was last shown for.
        viewHolder.mBtn1.setTag(position);
        viewHolder.mBtn1.setOnClickListener(this);
        viewHolder.mBtn2.setTag(position);
        viewHolder.mBtn2.setOnClickListener(this);
        viewHolder.mBtn3.setTag(position);
        viewHolder.mBtn3.setOnClickListener(this);
        viewHolder.mBtn4.setTag(position);
        viewHolder.mBtn4.setOnClickListener(this);
        if (TextUtils.isEmpty(datas.get(position).companyName)) {
            viewHolder.company_layout.setVisibility(View.GONE);
        } else {
            viewHolder.company_layout.setVisibility(View.VISIBLE);
        }
        // The bar is hidden only when all four values are zero. With cspId 0 and reminderbtnShow
        // 1, for instance, the bar stays visible and only btn_2 shows.
        if (datas.get(position).cspId == 0 && datas.get(position).reminderbtnShow == 0 && datas.get(position).feedbackbtnShow == 0 && datas.get(position).evaluatebtnShow == 0) {
            viewHolder.bottom_layout.setVisibility(View.GONE);
        } else {
            viewHolder.bottom_layout.setVisibility(View.VISIBLE);
        }
        // btn_1 needs a positive cspId, while the other three buttons each need their own show
        // flag above zero.
        if (datas.get(position).cspId > 0) {
            viewHolder.mBtn1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBtn1.setVisibility(View.GONE);
        }
        if (datas.get(position).reminderbtnShow > 0) {
            viewHolder.mBtn2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBtn2.setVisibility(View.GONE);
        }
        if (datas.get(position).feedbackbtnShow > 0) {
            viewHolder.mBtn3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBtn3.setVisibility(View.GONE);
        }
        if (datas.get(position).evaluatebtnShow > 0) {
            viewHolder.mBtn4.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBtn4.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The row is found from the Integer position tag that getView put on each button. The case is
     * chosen by the button's id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_1://查看进度
                // schedulebtnShow 1 opens the plan progress screen with projectId and cspId, and 2
                // opens the development progress screen with cspId only. Any other value makes the
                // tap do nothing.
                if (datas.get((Integer) view.getTag()).schedulebtnShow == 1) {
                    Intent intent = new Intent(mContext, SinglePlanOrNodeProgressDetailsActivity.class);
                    intent.putExtra("projectId", datas.get((Integer) view.getTag()).projectId);
                    intent.putExtra("cspId", datas.get((Integer) view.getTag()).cspId);
                    mContext.startActivity(intent);
                } else if (datas.get((Integer) view.getTag()).schedulebtnShow == 2) {
                    mContext.startActivity(new Intent(mContext, DevelopmentProgressDetailsFindActivity.class).putExtra("cspId",datas.get((Integer) view.getTag()).cspId));
                }
                break;
            case R.id.btn_2://添加催单
                // The reminder screen gets the work-order id plus typeId 1.
                mContext.startActivity(new Intent(mContext, AddReminderOrStatementActivity.class).putExtra("id", datas.get((Integer) view.getTag()).id).putExtra("typeId", 1));
                break;
            case R.id.btn_3://反馈
                // Feedback opens the details screen with isFeedBack set to 1, not a separate
                // screen.
                Intent intent = new Intent(mContext, WorkOrderDetailsActivity.class);
                intent.putExtra("id", datas.get((Integer) view.getTag()).id);
                intent.putExtra("isFeedBack", 1);
                mContext.startActivity(intent);
                break;
            case R.id.btn_4://评价
                mContext.startActivity(new Intent(mContext, AddEvaluateActivity.class).putExtra("id", datas.get((Integer) view.getTag()).id));
                break;
        }
    }


    /**
     * Holds the row's views, looked up once when the row is inflated and reused on every later
     * bind through the row's tag.
     */
    private class ViewHolder {
        private View assignmentView;
        private TextView title;
        private TextView name;
        private TextView status;
        private TextView type;
        private LinearLayout company_layout;
        private TextView brand;
        private TextView time;
        private LinearLayout bottom_layout;
        private TextView mBtn1;
        private TextView mBtn2;
        private TextView mBtn3;
        private TextView mBtn4;
        private TextView device_info;

    }
}
