/*
 * Binds ProcessEntity entries to editable rows, each with a position-based node number, a node
 * name field, an approver text and a delete label. The delete and approver views carry their row
 * position in their tags and share the adapter as click listener. onClick maps the view id to
 * delete or edit on the OperationProcessNode set through setOprationListener. The adapter never
 * alters mList.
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
import com.mobile.cloudcubic.free.entity.ProcessEntity;

import java.util.List;

/**
 * 流程节点：每行节点名称输入框 + 审核人（点击回调 edit 选择）+ 删除（回调 delete）；
 * 输入的文字由所在界面按行读回 mList
 */
public class ProcessNodeAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ProcessEntity> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ProcessNodeAdapter(Context context, List<ProcessEntity> list) {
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
            convertView = mInflater.inflate(R.layout.processnodeadapter_item_own, null);
            holder = new ViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.node_index_tx);
            holder.delete = (TextView) convertView.findViewById(R.id.delete_tx);
            holder.nodeName = (EditText) convertView.findViewById(R.id.node_name_edit);
            holder.approvalRole = (TextView) convertView.findViewById(R.id.approval_role_name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProcessEntity entity = mList.get(position);
        // Numbered from one, so position 0 shows "节点1". Numbers are recomputed on each bind, so
        // rows renumber after a delete and refresh.
        holder.index.setText("节点" + (position + 1));
        // Both texts are set on every bind, with null fields shown as empty, so a recycled row
        // never keeps another node's name or approver.
        holder.nodeName.setText(entity.nodeName == null ? "" : entity.nodeName);
        holder.approvalRole.setText(entity.addAuditStatus == null ? "" : entity.addAuditStatus);
        // Tags are rewritten on each bind because the same row view may now stand for a different
        // position.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.approvalRole.setTag(position);
        holder.approvalRole.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (icallBack == null) {
            return;
        }
        // Read before the id check, so every view given this listener needs an Integer tag;
        // getView sets one on both.
        int position = (int) v.getTag();
        if (v.getId() == R.id.delete_tx) {//删除节点
            icallBack.delete(position);
        } else if (v.getId() == R.id.approval_role_name_tx) {//选择审核人
            icallBack.edit(position);
        }
    }

    public interface OperationProcessNode {
        void delete(int position);

        void edit(int position);
    }

    private OperationProcessNode icallBack = null;

    public void setOprationListener(OperationProcessNode oprationNode) {
        this.icallBack = oprationNode;
    }

    class ViewHolder {
        TextView index;
        TextView delete;
        EditText nodeName;
        TextView approvalRole;
    }
}
