/*
 * Shows project collection entries in a list, one row per WorkOrderList entry. getView inflates
 * the row layout once for each new row, keeps its views in a ViewHolder stored as the view's tag,
 * and on every call rewrites each bound field so a recycled row carries nothing over from its
 * previous entry. The adapter-wide isAssignment flag decides whether the assignment marker appears
 * on any row. When it does, each entry's own isAssignment picks the selected or unchecked icon.
 * Colors arrive as strings in the data and are parsed while binding; a parse failure is logged and
 * that color step is skipped.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.content.Context;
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
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

// 项目收款列表 适配器
public class ProjectCollectionListNewAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * The entries are read by index on every getView and getCount call, so changes the owner makes
     * to this list appear once the list is refreshed.
     */
    private List<WorkOrderList> datas;
    // 是否分配：0未 1是
    private int isAssignment;

    /**
     * isAssignment is 1 to show the assignment marker on rows; any other value hides it.
     */
    public ProjectCollectionListNewAdapter(Context context, List<WorkOrderList> datas, int isAssignment) {
        this.mContext = context;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    /**
     * Only the field changes here, so rows already on screen show the new value only when they are
     * bound again, for example after notifyDataSetChanged.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list size, so it always matches the indexes
        // getView reads with datas.get(i).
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // A row is inflated only when the list has no view to recycle; recycled views skip
            // this block and reuse the holder from their tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_collect_list_item, null);
            holder.assignmentView = view.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) view.findViewById(R.id.order_info);
            holder.name = (TextView) view.findViewById(R.id.order_name);
            holder.status = (TextView) view.findViewById(R.id.order_status);
            holder.title = (TextView) view.findViewById(R.id.order_title);
            holder.type = (TextView) view.findViewById(R.id.order_type);
            holder.company_layout = (LinearLayout) view.findViewById(R.id.company_layout);
            holder.brand = (TextView) view.findViewById(R.id.order_company);
            holder.payee = (TextView) view.findViewById(R.id.payee_name);
            holder.time = (TextView) view.findViewById(R.id.order_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The adapter flag takes precedence: when it is not 1 the marker is hidden whatever the
        // entry's own value is.
        if (isAssignment == 1) {
            holder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(i).isAssignment == 1) {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            holder.assignmentView.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty is true for both null and "", so either value hides the reminder
        // badge.
        if (TextUtils.isEmpty(datas.get(i).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // The background is reset to the shared shape before mutate() so this view gets its
            // own drawable copy; without mutate, setting the stroke would change the shape shared
            // by every row that uses it.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
                // The color is accepted with or without a leading '#': "FF6600" becomes "#FF6600",
                // while "#FF6600" is parsed as given.
                if (datas.get(i).statusStrbgcolor.contains("#")) {
                    myGrad.setStroke(1,Color.parseColor(datas.get(i).statusStrbgcolor) );
                } else {
                    myGrad.setStroke(1,Color.parseColor("#" + datas.get(i).statusStrbgcolor) );
                }
                // A fill of 0 is fully transparent, so the badge shows only its outline in the
                // stroke color.
                myGrad.setColor(0);
                if (datas.get(i).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(i).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(i).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The text is padded with one space on each side so it does not touch the badge
            // outline.
            holder.device_info.setText(" "+datas.get(i).reminderStr+" ");
        }
        holder.status.setText(datas.get(i).statusStr);
        try {
            // Unlike the badge colors, this string is parsed exactly as given, with no '#' added.
            holder.status.setTextColor(Color.parseColor(datas.get(i).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(datas.get(i).title);
        // The view held in title shows the entry's code, while the view held in name shows the
        // entry's title.
        holder.title.setText(datas.get(i).code);
        holder.type.setText(datas.get(i).categoryname);
        holder.brand.setText(datas.get(i).companyName);
        holder.payee.setText(datas.get(i).payeeName);
        holder.time.setText(datas.get(i).add_time);
        return view;
    }

    /**
     * Holds the row's child views, found once at inflate time, so rebinding a recycled row needs
     * no findViewById calls.
     */
    private class ViewHolder {
        View assignmentView;
        TextView name, title, type, brand, payee, time, status, device_info;
        LinearLayout company_layout;
    }

}
