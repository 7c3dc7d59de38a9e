/*
 * Lists filter categories, each a titled grid of options that can be collapsed. Every row's grid
 * gets its own option adapter over the shared selectId map and is tagged with its row position, so
 * the one onItemClick here can find its category. Tapping a header flips isExtend and redraws.
 * Tapping the option whose id is 123456 opens a date picker. The chosen date replaces that
 * option's name and is stored in selectId under a key built from the category.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.adapter.AllCustomerCustomerDataScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AllCustomerCustomerDateScreenAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<AllCustomerEntity> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Map of chosen filter values, held by reference and shared with every grid adapter; date
     * picks write into it here.
     */
    private HashMap<String, String> selectId;

    public AllCustomerCustomerDateScreenAdapter(Context mContext, List<AllCustomerEntity> mList, HashMap<String, String> selectId) {
        this.mContext = mContext;
        this.mList = mList;
        this.selectId = selectId;
        // If inflater lookup throws, the trace is printed and mInflater stays null.
        try {
            mInflater = LayoutInflater.from(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_customer_allcustomerscreen_item, null);
            holder = new ViewHolder();
            holder.extend_linear = (LinearLayout) convertView.findViewById(R.id.extend_linear);
            holder.name = (TextView) convertView.findViewById(R.id.screen_name_tx);
            holder.extend_view = convertView.findViewById(R.id.extend_view);
            holder.grid = (GridViewScroll) convertView.findViewById(R.id.screen_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).name);
        //设置每行的列数
        holder.grid.setNumColumns(mList.get(position).number);
        // A fresh option adapter is set on every bind, so the grid reflects the current
        // mScreenList and selectId after each notifyDataSetChanged.
        holder.grid.setAdapter(new AllCustomerCustomerDataScreenTextAdapter(mContext, mList.get(position).mScreenList, selectId));
        // The tag holds the outer row position as an Integer; onItemClick unboxes it to find the
        // category that owns the tapped option.
        holder.grid.setTag(position);
        holder.grid.setOnItemClickListener(this);
        // isExtend 0 means expanded (up arrow, grid visible); any other value collapses the grid.
        if (mList.get(position).isExtend == 0) {
            holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            holder.grid.setVisibility(View.VISIBLE);
        } else {
            holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            holder.grid.setVisibility(View.GONE);
        }
        // The listener is rebuilt on every bind so it captures this row's current position.
        holder.extend_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllCustomerEntity entity = mList.get(position);
                // Flips 1 to 0 and any other value to 1, so an unexpected value such as 2 ends up
                // collapsed.
                if (entity.isExtend == 1) {
                    entity.isExtend = 0;
                } else {
                    entity.isExtend = 1;
                }
                mList.set(position, entity);
                // Redraw makes getView apply the new arrow and grid visibility.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        final ChangeScreen entity = mList.get((int) parent.getTag()).mScreenList.get(position);
        // Only the option with id 123456 reacts here; taps on other options do nothing in this
        // method.
        if (entity.id == 123456) {
            // The default locale is set from the app configuration before the calendar is created,
            // so the calendar and the formatted date follow it.
            Locale.setDefault(mContext.getResources().getConfiguration().locale);
            // The calendar starts at the current time, so the picker opens on today, and it is
            // reused to hold the picked date.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // The picker's month is zero-based, matching Calendar.set, so it is passed
                    // through unchanged.
                    c.set(year, month, dayOfMonth);
                    entity.name = (String) DateFormat.format("yyy-MM-dd", c);
                    // The key is "customerData-" plus the category name and CustomFieldId; name
                    // "A" with id 7 gives "customerData-A7", and a new pick replaces the earlier
                    // date for that field.
                    if (selectId.containsKey("customerData-" + mList.get((int) parent.getTag()).name+mList.get((int) parent.getTag()).CustomFieldId)) {
                        selectId.remove("customerData-" + mList.get((int) parent.getTag()).name+mList.get((int) parent.getTag()).CustomFieldId);
                    }
                    selectId.put("customerData-" + mList.get((int) parent.getTag()).name+mList.get((int) parent.getTag()).CustomFieldId, (String) DateFormat.format("yyy-MM-dd", c));
                    // Writing the entry back and redrawing lets the rebuilt grid adapter show the
                    // new date as the option's label.
                    mList.get((int) parent.getTag()).mScreenList.set(position, entity);
                    notifyDataSetChanged();
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // The window background is made transparent before the dialog is shown.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle("选择时间");
            dialog.show();
        }
    }

    class ViewHolder {
        public LinearLayout extend_linear;
        public TextView name;
        public View extend_view;
        public GridViewScroll grid;
    }
}
