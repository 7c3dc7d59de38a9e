/*
 * Shows ClientFollow items as rows with a name and a checkbox. The adapter sets each checkbox from
 * checkId and reads nothing back, so changing a selection means updating checkId in the list and
 * refreshing the adapter.
 */
package com.mobile.cloudcubic.home.customer.billboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;

import java.util.List;

/**
 * 多选列表：每行显示名称和勾选状态（checkId 为 1 表示选中），点击由页面切换 checkId 后刷新
 */
public class BillSettingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ClientFollow> list;

    public BillSettingAdapter(Context context, List<ClientFollow> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // Item ids come from each ClientFollow's id field.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.billsettingadapter_item_own, parent, false);
        }
        ClientFollow follow = list.get(position);
        ((TextView) convertView.findViewById(R.id.bill_setting_name_tv)).setText(follow.name);
        ((CheckBox) convertView.findViewById(R.id.bill_setting_cb)).setChecked(follow.checkId == 1);
        return convertView;
    }
}
