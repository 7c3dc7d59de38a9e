/*
 * Groups follow-up logs by month. Each row shows a month and year header and a nested scrolling
 * list whose rows come from a new DocuLogAdapter over that month's memos. Long-pressing a nested
 * entry opens an action sheet, and choosing delete opens a second confirmation sheet. Confirming
 * sends a GET request that deletes that entry by its trackingLogId. The response goes to the
 * hosting activity, which must implement HttpManagerIn because the context is cast to it.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 客户详情-文档-日志
 */

public class NewLogAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater inflater;
    private int resourceId;
    private List<NewLog> newlog;
    /**
     * Handed to each nested DocuLogAdapter so its reply screens receive the project id.
     */
    private int projectId;

    public NewLogAdapter(Activity context, List<NewLog> list, int resourceId, int projectId) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.newlog = list;
        this.projectId = projectId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return newlog.size();
    }

    @Override
    public Object getItem(int position) {
        return newlog.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        // Declared final so the long-click listener created below can reach this month's memos.
        final NewLog newl = (NewLog) getItem(positon);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.tx1 = (TextView) convertView.findViewById(R.id.monthlogtime);
            holder.tx2 = (TextView) convertView.findViewById(R.id.yearlogtime);
            holder.list = (ListViewScroll) convertView.findViewById(R.id.docu_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last character of the month text is drawn at size 30 in pixels with normal style;
        // for a three-character month the span covers index 2 to 3. An empty month gives a start
        // index of -1, which setSpan rejects, so the month text must not be empty.
        SpannableStringBuilder ssb = new SpannableStringBuilder(newl.month);
        TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, 30, null, null);
        ssb.setSpan(span, newl.month.length() - 1, newl.month.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tx1.setText(ssb);
        holder.tx2.setText(newl.year);
        holder.list.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.wuse24)));
        holder.list.setDividerHeight(1);
        // A new nested adapter is built on every bind, so a reused row always shows the current
        // month's memos.
        holder.list.setAdapter(new DocuLogAdapter(mContext, newl.memos, R.layout.home_customer_documentarylog_newdoculog, projectId));
        holder.list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                ActionSheetDialog build = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                build.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        new ActionSheetDialog(mContext).builder().setTitle("删除我的跟进").setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int qwe) {
                                // The delete request runs only after the second sheet is
                                // confirmed. The activity is passed as the callback target along
                                // with 4965, and this adapter does not remove the entry from its
                                // own list.
                                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=deletetrackinglog&trackingLogId=" + newl.memos.get(position).trackingLogId, 4965, (HttpManagerIn) mContext);
                            }
                        }).show();
                    }
                });
                build.show();
                return false;
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tx1, tx2;
        ListViewScroll list;
    }
}
