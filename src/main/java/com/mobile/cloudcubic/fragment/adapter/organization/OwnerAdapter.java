/*
 * Shows a flat list of CustomerProject items, each with a name and an optional status badge. The
 * badge is hidden when statusStr is empty. Otherwise it is drawn on a shape whose fill and stroke
 * take statusFontColor at low alpha, and its text uses the full colour. Each inflated row saves
 * the text colours it started with, so a colour that fails to parse falls back to them instead of
 * keeping another item's colour.
 */
package com.mobile.cloudcubic.fragment.adapter.organization;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.CustomerProject;

import java.util.List;

/**
 * 项目组织架构适配器-所属单位
 *
 */
public class OwnerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private Context context;
    private List<CustomerProject> datas;

    public OwnerAdapter(Context context, List<CustomerProject> datas) {
        this.context = context;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_organization_fragment_my_house_item, null);
            holder = new ViewHolder();
            holder.info = (TextView) convertView.findViewById(R.id.order_info);
            holder.hintName = (TextView) convertView.findViewById(R.id.order_title);
            // The original colours are captured once at inflate time, so the catch block below can
            // restore them on any recycled row.
            holder.defaultTextColors = holder.info.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty or null status hides the badge entirely, and none of the colour logic runs.
        if (TextUtils.isEmpty(datas.get(position).statusStr)) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                // mutate gives this view its own drawable state, so recolouring one badge does not
                // change the other badges that share the resource.
                GradientDrawable myGrad = (GradientDrawable) holder.info.getBackground().mutate();
                // For "#FF6600", stripping "#" and prefixing "14" gives "#14FF6600", an ARGB value
                // with alpha 0x14 (about 8% opacity). A null or malformed colour throws here and
                // lands in the catch.
                myGrad.setStroke(0, Color.parseColor("#14" + datas.get(position).statusFontColor.replace("#", "")));
                myGrad.setColor(Color.parseColor("#14" + datas.get(position).statusFontColor.replace("#", "")));
                // The text colour is used fully opaque, with "#" added only when the value lacks
                // it: "FF6600" becomes "#FF6600".
                if(datas.get(position).statusFontColor.contains("#"))
                    holder.info.setTextColor(Color.parseColor(datas.get(position).statusFontColor));
                else
                    holder.info.setTextColor(Color.parseColor("#"+datas.get(position).statusFontColor));
            } catch (Exception e) {
                // When parsing fails, the saved default colours replace whatever colour the
                // recycled view last had.
                holder.info.setTextColor(holder.defaultTextColors);
                e.printStackTrace();
            }
            // The status is padded with a space on each side so the text does not touch the edges
            // of the rounded background.
            holder.info.setText(" "+datas.get(position).statusStr+" ");
        }
        holder.hintName.setText(datas.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView info;// 状态
        TextView hintName;// 名称
        ColorStateList defaultTextColors;
    }
}
