package com.mobile.cloudcubic.home.aftersale.owner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;

import java.util.List;

/**
 * 事项类别列表：每行类别名称与说明
 */
public class MatterClassifyAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceExplainInfo> list;

    public MatterClassifyAdapter(Context context, List<ServiceExplainInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.matterclassifyadapter_item_own, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceExplainInfo info = list.get(position);
        holder.titleTv.setText(info.title);
        if (TextUtils.isEmpty(info.content)) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(info.content);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleTv, contentTv;
    }
}
