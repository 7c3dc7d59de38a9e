/*
 * Reuses DelayAdapter's row binding, then overwrites the stage name with the type name. The delay
 * type is added in full-width brackets, followed by the node name.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;

import java.util.List;

/**
 * 项目延期list（新）：与延期列表同一绑定，另在名称后显示延期类型与所属节点
 **/
public class DelayNewAdapter extends DelayAdapter {
    private List<DelayEntity> datas;

    public DelayNewAdapter(Context context, List<DelayEntity> datas) {
        super(context, datas);
        this.datas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Relies on the parent's getView having set its own ViewHolder as the row tag. datas is
        // the same list that was handed to the parent.
        ViewHolder holder = (ViewHolder) view.getTag();
        DelayEntity entity = datas.get(position);
        // Example: typeName "A", delayTypeStr "B" and cspNodeName "C" give "A（B） C". Empty parts
        // are left out, and a null typeName starts from an empty string.
        String name = entity.typeName == null ? "" : entity.typeName;
        if (!TextUtils.isEmpty(entity.delayTypeStr)) {
            name = name + "（" + entity.delayTypeStr + "）";
        }
        if (!TextUtils.isEmpty(entity.cspNodeName)) {
            name = name + " " + entity.cspNodeName;
        }
        holder.stageName.setText(name);
        return view;
    }
}
