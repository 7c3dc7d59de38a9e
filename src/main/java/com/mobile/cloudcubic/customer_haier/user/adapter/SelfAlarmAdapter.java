/*
 * Shows one row per SiteStatisics entry in a list view: its name, its nodeCount and four haier
 * label counts. getView inflates the layout given to the constructor only when the list hands it
 * no recycled row. On that path it caches the six TextViews in a ViewHolder stored as the row's
 * tag; recycled rows reuse that holder instead. Counts above zero are drawn in the wuse39 color
 * and zero or negative counts in the gray prompt color, so the tint shows at a glance which labels
 * have entries.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.board.adapter.SiteStatisics;

import java.util.List;

/**
 * Description：工程预警项目adapter
 */
public class SelfAlarmAdapter extends BaseAdapter {
    /**
     * Read in getView only to reach the resources that supply the two label colors.
     */
    private Activity mContext;
    /**
     * Layout inflated for each new row; it must contain all six ids looked up in getView, or the
     * matching holder field is null and the later setText call throws.
     */
    private int resourceId;
    private int isVisibi;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    /**
     * Kept by reference, so the row count and contents follow whatever the caller's list holds
     * each time the adapter is asked.
     */
    private List<SiteStatisics> sitelist;

    /**
     * 构造函数
     *
     * @param mContext
     * @param sitelist
     * @param resourceId
     * @param isVisibi
     */

    public SelfAlarmAdapter(Activity mContext, List<SiteStatisics> sitelist, int resourceId, int isVisibi) {
        this.sitelist = sitelist;
        this.mContext = mContext;
        this.resourceId = resourceId;
        this.isVisibi = isVisibi;
        /* 实例化一个导入布局 */
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setIsVi(int isVi) {
        this.isVisibi = isVi;
    }

    @Override
    public int getCount() {
        return sitelist.size();
    }

    @Override
    public Object getItem(int position) {
        return sitelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    /**
     *
     * 返回项目视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        // 自定义视图
        ViewHolder listItemView;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row rather than once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);

            // 获取控件对象
            listItemView = new ViewHolder();
            listItemView.progress_name = (TextView) convertView
                    .findViewById(R.id.progress_name);
            listItemView.lable1 = (TextView) convertView.findViewById(R.id.board_site_lable1);
            listItemView.lable2 = (TextView) convertView.findViewById(R.id.board_site_lable2);
            listItemView.lable3 = (TextView) convertView.findViewById(R.id.board_site_lable3);
            listItemView.lable4 = (TextView) convertView.findViewById(R.id.board_site_lable4);

            listItemView.progress_number = (TextView) convertView
                    .findViewById(R.id.progress_number);


            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }

        // Both branches set a color because a recycled row keeps its last color; for example, a
        // row first drawn with haierlable1 = 3 and then reused for an item with 0 would stay in
        // wuse39 without the else.
        if (sitelist.get(position).haierlable1 > 0) {
            listItemView.lable1.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        } else {
            listItemView.lable1.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }

        if (sitelist.get(position).haierlable2 > 0) {
            listItemView.lable2.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        } else {
            listItemView.lable2.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }

        if (sitelist.get(position).haierlable3 > 0) {
            listItemView.lable3.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        } else {
            listItemView.lable3.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }

        if (sitelist.get(position).haierlable4 > 0) {
            listItemView.lable4.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        } else {
            listItemView.lable4.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }


        // Appending "" turns each value into text, so setText(CharSequence) is called; for the int
        // counts this avoids setText(int), which would read the number as a string resource id.
        listItemView.progress_name.setText(sitelist.get(position).name + "");
        listItemView.progress_number.setText(sitelist.get(position).nodeCount + "");

        listItemView.lable1.setText(sitelist.get(position).haierlable1 + "");
        listItemView.lable2.setText(sitelist.get(position).haierlable2 + "");
        listItemView.lable3.setText(sitelist.get(position).haierlable3 + "");
        listItemView.lable4.setText(sitelist.get(position).haierlable4 + "");

        return convertView;
    }

    /**
     * Holds one row's views; created once per inflated row and kept as that row's tag.
     */
    class ViewHolder {
        TextView progress_name;
        TextView progress_number;
        TextView lable1;
        TextView lable2;
        TextView lable3;
        TextView lable4;
    }

}
