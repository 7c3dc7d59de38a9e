/*
 * Lists departments for a person selector in a ListView, showing each name, an optional member
 * count and a control to open the next level. In multiple mode, a tap toggles the row's checkbox
 * and reports the department as added, with a Plan marked isDepart = 1, or as removed. In single
 * mode a tap reports only the position, as a tap on the next-level text does in both modes. Long
 * taps reach the listener only when canLongClick is set. All results go through one
 * OnCopyDepartmentClickListener, which may be null.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

import java.util.List;

/**
 * 部门选择适配器。
 */
public class PersonSelectorDepartmentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<DepartmentInfo> list;
    private LayoutInflater layoutInflater;
    /**
     * Holds the position of the most recent long tap that was forwarded; it is not reset
     * afterwards.
     */
    private int longClickItem;
    private View itemView;
    private boolean canLongClick;
    private boolean isMultiple;

    public PersonSelectorDepartmentAdapter(Context context, List<DepartmentInfo> list, boolean canLongClick, boolean isMultiple) {
        this.context = context;
        this.list = list;
        this.canLongClick = canLongClick;
        this.isMultiple = isMultiple;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        final DepartViewHolder holder;
        // The holder is created once per inflated view and stored in its tag, and recycled views
        // reuse it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_person_selector_depart_item, null);
            holder = new DepartViewHolder();
            holder.classifyTv = (TextView) convertView.findViewById(R.id.tv_classify);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.nextTv = (TextView) convertView.findViewById(R.id.tv_next);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_next_level);
            holder.checkCb = convertView.findViewById(R.id.cb_check);
            holder.allView = convertView.findViewById(R.id.all_view);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }
        // The last row hides its divider line.
        if(position == (list.size() - 1) ){
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        final DepartmentInfo departmentInfo = list.get(position);

        holder.classifyTv.setText(departmentInfo.name);
        // A value of 1 hides the count. The text is still filled in, so a recycled view that shows
        // it later is already up to date.
        if (departmentInfo.isShowCount == 1) {
            holder.countTv.setVisibility(View.GONE);
        } else {
            holder.countTv.setVisibility(View.VISIBLE);
        }
        holder.countTv.setText("(" + departmentInfo.personCount + "人)");

        // Listeners are set again on every bind, so the captured position and departmentInfo match
        // the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is flipped even in single mode, where it is hidden.
                boolean selecetd = !holder.checkCb.isChecked();
                holder.checkCb.setChecked(selecetd);
                // The tap only changes the views and notifies the listener;
                // departmentInfo.selectStatus is left unchanged. The next bind resets the checkbox
                // and the next-level text from selectStatus, so the listener has to update the
                // model for the choice to persist.
                if (isMultiple) {
                    if (selecetd) {
                        //选择部门
                        holder.nextTv.setEnabled(false);
                        holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
                        holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
                        if (onCopyDepartmentClickListener != null) {
                            // The Plan gets the department id and name plus the fixed values 1, ""
                            // and "", then isDepart = 1; the id is also sent separately as a
                            // string.
                            Plan plan = new Plan(departmentInfo.id,departmentInfo.name,1,"","");
                            plan.isDepart = 1;
                            onCopyDepartmentClickListener.onCopyDepartmentClick( departmentInfo.id + "",
                                    plan);
                        }
                    } else {
                        holder.nextTv.setEnabled(true);
                        holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
                        holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
                        if (onCopyDepartmentClickListener != null) {
                            onCopyDepartmentClickListener.onRemoveDepartmentClick("" + departmentInfo.id);
                        }
                    }

                } else {
                    if (onCopyDepartmentClickListener != null) {
                        onCopyDepartmentClickListener.onItemDepartmentClick(position);
                    }
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (canLongClick) {
                    longClickItem = position;
                    if (onCopyDepartmentClickListener != null) {
                        onCopyDepartmentClickListener.onLongDepartmentClick(v, longClickItem);
                    }
                }
                // Returning true consumes the long tap every time, so no ordinary click follows
                // it, even when canLongClick is false.
                return true;
            }

        });
        // Selected departments get the next-level text disabled and drawn in the light colour.
        // Both branches set the same icon.
        if (departmentInfo.selectStatus) {
            holder.nextTv.setEnabled(false);
            holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
            holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
        } else {
            holder.nextTv.setEnabled(true);
            holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
            holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        }

        // The checkbox is shown and synced from selectStatus only in multiple mode.
        if (!isMultiple) {
            holder.checkCb.setVisibility(View.GONE);
        } else {
            holder.checkCb.setVisibility(View.VISIBLE);
            holder.checkCb.setChecked(departmentInfo.selectStatus);
            holder.checkCb.setTag(position);
        }
        holder.nextTv.setOnClickListener(this);
        holder.nextTv.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set during binding, so "type" is that position.
        int type = (int) v.getTag();
        if (onCopyDepartmentClickListener != null) {
            onCopyDepartmentClickListener.onItemDepartmentClick(type);
        }
    }

    private class DepartViewHolder {

        TextView classifyTv, countTv, nextTv;
        ImageView iconIv;
        CheckBox checkCb;
        View allView;
        View lineView;
    }

    private OnCopyDepartmentClickListener onCopyDepartmentClickListener;
    public void setOnCopyDepartmentClickListener(OnCopyDepartmentClickListener onCopyDepartmentClickListener) {
        this.onCopyDepartmentClickListener = onCopyDepartmentClickListener;
    }
    public interface OnCopyDepartmentClickListener {
        void onItemDepartmentClick(int position);

        void onCopyDepartmentClick(String departId, Plan plan);

        void onRemoveDepartmentClick(String departId);

        void onLongDepartmentClick(View view, int position);
    }

}
