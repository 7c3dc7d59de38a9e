/*
 * Lists a customer's projects with name and address, and tags the one whose isCurrentProject is 1.
 * getView reuses a row view when one is offered, but looks up its three views again on every bind.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;

import java.util.List;

/**
 * 选择客户的其他项目：项目名称、地址，当前项目标注"当前"
 */
public class ChoiceOtherProjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProjectListEntity> list;

    public ChoiceOtherProjectAdapter(Context context, List<ProjectListEntity> list) {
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
        // Row ids are the entities' own ids, not positions.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent without attaching it, so the list itself adds
            // the row.
            convertView = inflater.inflate(R.layout.choiceotherprojectadapter_item_own, parent, false);
        }
        ProjectListEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.choice_project_name_tv)).setText(entity.name);
        ((TextView) convertView.findViewById(R.id.choice_project_address_tv)).setText(entity.address == null ? "" : entity.address);
        // The current tag shows only for the value 1 and is hidden for every other value, which
        // also resets recycled rows.
        convertView.findViewById(R.id.choice_project_current_tv).setVisibility(entity.isCurrentProject == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
