/*
 * Lists FormField option rows, each with a one-based option label, an editable name filled from
 * fieldName and a delete label. The delete label carries its row position in its tag, and its
 * clicks go through this adapter's onClick. onClick passes the row to the OperationFieldChild set
 * with setOprationListener. With no listener set, the click is ignored.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.FormField;

import java.util.List;

/**
 * 字段子项（选项）：每行一个选项输入框 + 删除（回调 delete）；输入的文字由所在界面按行读回
 */
public class FieldChildAdapter extends BaseAdapter implements View.OnClickListener {

    private List<FormField> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public FieldChildAdapter(Context context, List<FormField> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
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
            convertView = mInflater.inflate(R.layout.fieldchildadapter_item_own, null);
            holder = new ViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.field_index_tx);
            holder.name = (EditText) convertView.findViewById(R.id.field_name_tx);
            holder.delete = (TextView) convertView.findViewById(R.id.delete_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FormField field = mList.get(position);
        // The label comes from the position, not from stored data, so rows renumber after a delete
        // and refresh; the third row reads "选项3".
        holder.index.setText("选项" + (position + 1));
        // A null fieldName binds as empty text. The text is set on every bind, so a recycled row
        // shows this row's value, not the previous one's.
        holder.name.setText(field.fieldName == null ? "" : field.fieldName);
        // Rewritten on every bind because convert views move between positions, and onClick treats
        // the tag as the current row index.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_tx && icallBack != null) {
            // The Integer tag set in getView is unboxed to the row index. This adapter never
            // touches mList, so removing the item and refreshing are left to the callback.
            icallBack.delete((int) v.getTag());
        }
    }

    public interface OperationFieldChild {
        void delete(int position);
    }

    private OperationFieldChild icallBack = null;

    public void setOprationListener(OperationFieldChild oprationField) {
        this.icallBack = oprationField;
    }

    class ViewHolder {
        TextView index;
        EditText name;
        TextView delete;
    }
}
