/*
 * Binds SmsContentBean rows into home_sms_template_item views. Rows whose isSelect flag is true
 * show a checkbox. Tapping such a row adds or removes its position in selects, then posts the
 * comma-joined beanIds of all selected rows on the default EventBus. Tapping a row with no visible
 * checkbox opens TemplateDetailActitvity instead. selectAll rewrites the whole selection and
 * rebinds the visible rows. The list is kept by reference, so the caller's later edits to it show
 * after notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.activity.TemplateDetailActitvity;
import com.mobile.cloudcubic.home.sms.bean.SmsContentBean;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板列表适配器
 */
public class TemplateItemAdapter extends BaseAdapter {

    /**
     * Used both to build the inflater and to start the detail activity.
     */
    private Context context;
    private List<SmsContentBean> list;
    private LayoutInflater inflater;
    /**
     * Written by selectAll and read only there; rows take their checked state from selects.
     */
    private boolean isSelectAll;
    /**
     * Passed unchanged to the detail activity as its "page" extra.
     */
    private int page;

    public TemplateItemAdapter(Context context, List<SmsContentBean> list, int page) {
        this.context = context;
        this.list = list;
        this.page = page;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the shared checked state for every row. When turning it on, posts all beanIds joined by
     * commas, for example "a,b,c", on the default EventBus; turning it off posts an empty string.
     */
    public void selectAll(boolean isSelectAll) {   //全选列表
        this.isSelectAll = isSelectAll;
        // Clearing first means selecting all cannot add a position twice, and deselecting leaves
        // nothing selected.
        selects.clear();
        if (this.isSelectAll) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                selects.add(i);
                // Until something has been appended, the id goes in bare; after that each id gets
                // a leading comma, so ids a, b, c build "a", then "a,b", then "a,b,c".
                if (buffer.toString().equals("")) {
                    buffer.append(list.get(i).beanId);
                } else {
                    buffer.append("," + list.get(i).beanId);
                }
            }
            String str = buffer.toString();
            EventBus.getDefault().post(str);
        } else {
            EventBus.getDefault().post("");
        }
        // Rebinds the visible rows so each checkbox reads the new contents of selects.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so an empty adapter can be attached before data arrives.
        return list == null ? 0 : list.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflates and looks up the child views only for a new row view, then caches them in the
        // tag for reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.home_sms_template_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            holder.titleTv = (TextView) view.findViewById(R.id.tv_title);
            holder.classifyTv = (TextView) view.findViewById(R.id.tv_classify);
            holder.smsLengthTv = (TextView) view.findViewById(R.id.tv_sms_length);
            holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            holder.lineView = view.findViewById(R.id.line_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SmsContentBean bean = list.get(i);
        // Every row takes its checked state from selects, so a recycled view keeps the checks the
        // user made on it by tapping.
        holder.checkBox.setChecked(selects.contains(i));
        // This visibility also decides what a tap does in the listener below.
        holder.checkBox.setVisibility(list.get(i).isSelect == true ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind and captures this position and holder, so a reused
        // view acts for the row it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox.getVisibility() == View.VISIBLE) {
                    // Toggles from the state the checkbox currently shows.
                    boolean isChecked = !holder.checkBox.isChecked();
                    holder.checkBox.setChecked(isChecked);
                    if (isChecked) {
                        selects.add(i);
                    } else {
                        // The Integer cast calls remove(Object), which removes the value rather
                        // than the element at index i. For example, with selects [5, 2], tapping
                        // row 2 gives [5]; remove(2) would go past the end of the list.
                        selects.remove((Integer) i);
                    }
                    // Rebuilds the whole string in selects order, so selects [3, 0] gives row 3's
                    // beanId followed by row 0's.
                    StringBuffer buffer = new StringBuffer();
                    for (int j = 0; j < selects.size(); j++) {
                        if (buffer.toString().equals("")) {
                            buffer.append(list.get(selects.get(j)).beanId);
                        } else {
                            buffer.append("," + list.get(selects.get(j)).beanId);
                        }
                    }
                    String str = buffer.toString();
                    // Posts even when nothing is left selected, in which case the string is empty.
                    EventBus.getDefault().post(str);
                } else {
                    // The detail screen gets the row's beanId as "id" and the adapter's page as
                    // "page".
                    Intent intent = new Intent(context, TemplateDetailActitvity.class);
                    intent.putExtra("id", list.get(i).beanId);
                    intent.putExtra("page", page);
                    context.startActivity(intent);
                }
            }
        });

        holder.titleTv.setText(bean.title);
        holder.classifyTv.setText(bean.name);
        // Shows textLength followed by the 字 suffix.
        holder.smsLengthTv.setText(bean.textLength + "字");
        holder.contentTv.setText(bean.content);
        holder.timeTv.setText(bean.time);
        return view;
    }

    /**
     * Selected row positions in tap order. selectAll resets this list to all rows or none.
     */
    private ArrayList<Integer> selects = new ArrayList<>();

    class ViewHolder {
        CheckBox checkBox;
        TextView titleTv;
        TextView classifyTv; //分类
        TextView smsLengthTv;  //短信长度
        TextView timeTv;
        TextView contentTv;
        View lineView;
    }
}
