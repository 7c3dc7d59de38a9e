/*
 * Binds FormField entries to rows showing fieldName and typeName, where the content area and a
 * separate delete label are both clickable. Each bind stores the row position in both views' tags
 * and makes the adapter their click listener. onClick turns a click into edit or delete on the
 * OperationField callback, choosing by view id. A null list is reported as zero rows, and the
 * adapter never changes mList.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.FormField;

import java.util.List;

/**
 * 审批模板的表单字段列表：字段名、字段类型；点行编辑、点“删除”删除，经 OperationField 回调行号
 */
public class FormFieldAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<FormField> mList;
    private LayoutInflater mInflater;
    /**
     * Null until setOprationListener is called; until then onClick returns at once and taps do
     * nothing.
     */
    private OperationField icallBack = null;

    public FormFieldAdapter(Context context, List<FormField> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.formfieldadapter_item_own, null);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.content_linear);
            holder.name = (TextView) convertView.findViewById(R.id.field_name_tx);
            holder.type = (TextView) convertView.findViewById(R.id.field_type_tx);
            holder.delete = (TextView) convertView.findViewById(R.id.delete_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FormField field = mList.get(position);
        holder.name.setText(field.fieldName);
        holder.type.setText(field.typeName);
        // Both tags are reset on every bind because recycled rows change position: a row view
        // reused for position 4 must report 4, not its old index.
        holder.content.setTag(position);
        holder.content.setOnClickListener(this);
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        View content;
        TextView name;
        TextView type;
        TextView delete;
    }

    public interface OperationField {
        void edit(int position);

        void delete(int position);
    }

    public void setOprationListener(OperationField callBack) {
        icallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (icallBack == null) {
            return;
        }
        // The content area calls edit and the delete label calls delete, each with the row index
        // from the tag; any other id is left unhandled.
        switch (v.getId()) {
            case R.id.content_linear:
                icallBack.edit((int) v.getTag());
                break;
            case R.id.delete_tx:
                icallBack.delete((int) v.getTag());
                break;
        }
    }
}
