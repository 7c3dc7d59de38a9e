/*
 * Shows filter options for custom customer fields as a list of button-style rows, and gives rows
 * flagged as date fields a second button that opens a date picker. getView styles each row from
 * its ChangeScreen entry: state 1 gives the highlighted look, and isCheckTime 1 reveals the date
 * button showing nameTx. Picking a date writes the formatted date into that row's nameTx and into
 * the caller's selectId map, under a key built from the field's id and hint, and then redraws the
 * list. Both the list and the map belong to the caller and are changed in place, with no callback.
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
public class AllCustomerCustomerDataScreenTextAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ChangeScreen> mList;
    /**
     * Caller-owned map of chosen filter values, written to when a date is picked. It stays null
     * with the two-argument constructor.
     */
    private HashMap<String, String> selectId;

    /**
     * Leaves selectId null, so tapping a date button does nothing: onClick returns before a picker
     * is built.
     */
    public AllCustomerCustomerDataScreenTextAdapter(Context context, List<ChangeScreen> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores a reference to the caller's map, so dates picked here are visible to the caller
     * without any callback.
     */
    public AllCustomerCustomerDataScreenTextAdapter(Context context, List<ChangeScreen> list, HashMap<String, String> selectId) {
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
        // Only a fresh row inflates the layout and looks up its views. A recycled row reuses the
        // holder kept in its tag, so every property set below must be set on both sides of each
        // branch, or the row would show a previous item's look.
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

        // State 1 marks a selected option and gets the highlighted fill and blue text. Any other
        // value gets the neutral grey fill and dark text. mutate() gives this view its own
        // drawable, so recolouring it does not repaint other buttons sharing the same background
        // resource.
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

        // Only rows with isCheckTime 1 show the divider and the date button. For the others both
        // are GONE, so they take no space.
        if (mList.get(position).isCheckTime == 1) {
            viewHolder.check_time_line_view.setVisibility(View.VISIBLE);
            viewHolder.check_time_btn.setVisibility(View.VISIBLE);

            GradientDrawable myGrad = (GradientDrawable) viewHolder.check_time_btn.getBackground().mutate();
            myGrad.setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
            viewHolder.check_time_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            // nameTx holds the date last picked for this row, written by the date listener in
            // onClick.
            viewHolder.check_time_btn.setText(mList.get(position).nameTx);
        } else {
            viewHolder.check_time_line_view.setVisibility(View.GONE);
            viewHolder.check_time_btn.setVisibility(View.GONE);
        }

        // The tag is the adapter position, which lets the shared click handler find the tapped
        // ChangeScreen. It is rewritten on each bind because recycled views move between
        // positions.
        viewHolder.check_time_line_view.setTag(position);
        viewHolder.check_time_line_view.setOnClickListener(this);

        viewHolder.check_time_btn.setTag(position);
        viewHolder.check_time_btn.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_time_btn) {
            // Without a map there is nowhere to store the choice, so no picker opens.
            if (selectId == null) return;
            // Sets the process-wide default locale to the app's configured one before the Calendar
            // and dialog are created, so both use that locale.
            Locale.setDefault(mContext.getResources().getConfiguration().locale);
            // The picker opens on today's date taken from c. The listener later reuses the same
            // Calendar to hold the chosen date.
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
                            // The picker's month is zero-based, as Calendar.set expects, so it
                            // passes through unchanged. The key joins a fixed prefix with
                            // CustomFieldId and CustomFieldHint, so each custom field keeps its
                            // own entry; for example, id 7 and hint "A" give "customerData-7A". An
                            // older value under that key is removed first.
                            if (selectId.containsKey("customerData-" + mList.get((int) v.getTag()).CustomFieldId + mList.get((int) v.getTag()).CustomFieldHint)) {
                                selectId.remove("customerData-" + mList.get((int) v.getTag()).CustomFieldId + mList.get((int) v.getTag()).CustomFieldHint);
                            }

                            ChangeScreen screen = mList.get((int) v.getTag());
                            // The same formatted date is used twice: shown on the row through
                            // nameTx and stored as the filter value in selectId.
                            screen.nameTx = (String) DateFormat.format("yyy-MM-dd", c);
                            selectId.put("customerData-" + mList.get((int) v.getTag()).CustomFieldId + mList.get((int) v.getTag()).CustomFieldHint, (String) DateFormat.format("yyy-MM-dd", c));
                            mList.set((int) v.getTag(), screen);
                            // Redraws the rows so this row's date button shows the new nameTx.
                            notifyDataSetChanged();
                        }
                    },
                    c.get(Calendar.YEAR),  //获取日历的年份
                    c.get(Calendar.MONTH),//获取日历的月份
                    c.get(Calendar.DAY_OF_MONTH)//获取日历的天数
            );
            // Makes the dialog window's background transparent behind the Holo-themed content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle("选择时间");
            dialog.show();
        }
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView sty_btn;
        TextView check_time_line_view, check_time_btn;
    }
}
