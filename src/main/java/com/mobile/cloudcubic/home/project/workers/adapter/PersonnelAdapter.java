/*
 * Adapter that fills the platform's two-line list item with a prefix-plus-name line and a
 * phone-number line for each PersonnelEntity.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;

import java.util.List;

/**
 * 工地相关人员列表：每行显示 岗位 + 姓名，下方显示手机号，点击由宿主拨号
 */
public class PersonnelAdapter extends BaseAdapter {
    private List<PersonnelEntity> mList;
    private LayoutInflater inflater;

    public PersonnelAdapter(Context context, List<PersonnelEntity> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the parent's layout params. There
            // is no holder, so both TextViews are looked up again on every bind.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PersonnelEntity entity = mList.get(position);
        TextView nameTv = (TextView) convertView.findViewById(android.R.id.text1);
        TextView mobileTv = (TextView) convertView.findViewById(android.R.id.text2);
        // hint and name are joined with no separator and nulls become empty; for example, hint
        // Manager: with a null name shows just Manager:.
        nameTv.setText((entity.hint == null ? "" : entity.hint) + (entity.name == null ? "" : entity.name));
        mobileTv.setText(TextUtils.isEmpty(entity.mobile) ? "" : entity.mobile);
        return convertView;
    }
}
