/*
 * Shows filter options for customers as a list of button-style rows, and lets rows flagged as date
 * rows open a date picker. getView colours each row from its ChangeScreen state and shows the date
 * button with nameTx when isCheckTime is 1. A picked date is stored both in that row's nameTx and
 * in the caller's selectId map under one fixed key, after which the list redraws. The list and map
 * are owned by the caller and mutated directly.
 */
package com.mobile.cloudcubic.home.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 按条件筛选列表数据
 */
public class AllCustomerScreenTextAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ChangeScreen> mList;
    /**
     * Caller's map of selected filters; null when the two-argument constructor is used, which
     * disables date picking.
     */
    private HashMap<String, String> selectId;

    public AllCustomerScreenTextAdapter(Context context, List<ChangeScreen> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps a reference to the caller's map, so picked dates reach the caller through the map
     * itself.
     */
    public AllCustomerScreenTextAdapter(Context context, List<ChangeScreen> list, HashMap<String, String> selectId) {
        mContext = context;
        mList = list;
        this.selectId = selectId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when convertView is null; otherwise the cached holder is
        // reused, so each branch below resets colours and visibility to avoid leftovers from
        // another item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_roles_assignrolepermissions_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.sty_btn = convertView.findViewById(R.id.btn_btn);
            viewHolder.check_time_line_view = convertView.findViewById(R.id.check_time_line_view);
            viewHolder.check_time_btn = convertView.findViewById(R.id.check_time_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // State 1 gives the highlighted fill and blue text, and every other state the grey fill
        // and dark text. mutate() keeps the colour change private to this button's drawable
        // instead of the shared resource.
        if (mList.get(position).state == 1) {
            //设置button背景透明度
            GradientDrawable myGrad = (GradientDrawable) viewHolder.sty_btn.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#141F79FF"));
            viewHolder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            //设置button背景透明度
            GradientDrawable myGrad = (GradientDrawable) viewHolder.sty_btn.getBackground().mutate();
            myGrad.setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
            viewHolder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        }
        viewHolder.sty_btn.setText(mList.get(position).name);

        // The divider and date button appear only when isCheckTime is 1 and are GONE otherwise, so
        // non-date rows take no extra width.
        if (mList.get(position).isCheckTime == 1) {
            viewHolder.check_time_line_view.setVisibility(View.VISIBLE);
            viewHolder.check_time_btn.setVisibility(View.VISIBLE);
            GradientDrawable myGrad = (GradientDrawable) viewHolder.check_time_btn.getBackground().mutate();
            myGrad.setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
            viewHolder.check_time_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            viewHolder.check_time_btn.setText(mList.get(position).nameTx);
        } else {
            viewHolder.check_time_line_view.setVisibility(View.GONE);
            viewHolder.check_time_btn.setVisibility(View.GONE);
        }

        // Position tags are refreshed on every bind because a recycled view may now stand for a
        // different item; onClick reads them back to find the entry.
        viewHolder.check_time_line_view.setTag(position);
        viewHolder.check_time_line_view.setOnClickListener(this);

        viewHolder.check_time_btn.setTag(position);
        viewHolder.check_time_btn.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_time_btn) {
            // With no map to write into, the tap is ignored.
            if (selectId == null) return;
            // Replaces the JVM default locale with the app's configured one, so the Calendar and
            // picker created next follow it.
            Locale.setDefault(mContext.getResources().getConfiguration().locale);

            // The picker opens on the current date read from c, and the listener later reuses c to
            // hold the chosen date.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(
                    mContext,
                    android.R.style.Theme_Holo_Light_Dialog,//万年历显示的主题样式
                    //设置日期对话框的事件监听器
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            //将用户选中的日期设置到Calendar中
                            c.set(year, month, dayOfMonth);
                            // Every date row writes to this one fixed key, so picking a date on
                            // any row replaces whatever date was stored before, while other rows'
                            // nameTx text stays as it was. The picker's zero-based month matches
                            // Calendar.set, so it is used unchanged.
                            if (selectId.containsKey("到店日期时间")) {
                                selectId.remove("到店日期时间");
                            }
                            ChangeScreen screen = mList.get((int) v.getTag());
                            // The formatted date goes both to the row's nameTx for display and
                            // into selectId as the filter value.
                            screen.nameTx = (String) DateFormat.format("yyy-MM-dd", c);
                            selectId.put("到店日期时间", (String) DateFormat.format("yyy-MM-dd", c));
                            mList.set((int) v.getTag(), screen);
                            // Redraws the rows so the tapped row's button shows the new date.
                            notifyDataSetChanged();
                        }
                    },
                    c.get(Calendar.YEAR),  //获取日历的年份
                    c.get(Calendar.MONTH),//获取日历的月份
                    c.get(Calendar.DAY_OF_MONTH)//获取日历的天数
            );
            // Makes the dialog window's background transparent around the themed picker.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle("选择时间");
            dialog.show();
        }
    }

    /**
     * Caches a row's views between recycles.
     */
    class ViewHolder {
        TextView sty_btn;
        TextView check_time_line_view, check_time_btn;
    }
}
