/*
 * Lists audit role options with a radio-style dot and an optional role field under each. The dot
 * follows isSelect, and the role text is shown only when isCheck is 1, with roleHint as its
 * placeholder. Tapping the role text passes the row position to an OperationAuditRole callback
 * registered through setOprationListener.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.AuditRoles;

import java.util.List;

public class AuditRolesAdapter extends BaseAdapter implements View.OnClickListener {

    private List<AuditRoles> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public AuditRolesAdapter(Context context, List<AuditRoles> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_process_auditroles_item, null);
            holder = new ViewHolder();
            holder.single = convertView.findViewById(R.id.check_single_view);
            holder.name = (TextView) convertView.findViewById(R.id.check_type_name);
            holder.approvalRole = (TextView) convertView.findViewById(R.id.approval_role_name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only isSelect == 1 draws the selected dot. Any other value draws the empty dot.
        if (mList.get(position).isSelect == 1) {
            holder.single.setBackgroundResource(R.mipmap.icon_dot_selector);
        } else {
            holder.single.setBackgroundResource(R.mipmap.icon_dot_nor);
        }
        // The hint is set even when the field is hidden, so it is ready whenever isCheck becomes
        // 1.
        holder.approvalRole.setHint(mList.get(position).roleHint);
        if (mList.get(position).isCheck == 1) {
            holder.approvalRole.setVisibility(View.VISIBLE);
            holder.approvalRole.setText(mList.get(position).auditRole);
        } else {
            holder.approvalRole.setVisibility(View.GONE);
        }
        holder.name.setText(mList.get(position).name);
        // The tag stores the row position, which onClick passes to the callback.
        holder.approvalRole.setTag(position);
        holder.approvalRole.setOnClickListener(this);
        return convertView;
    }

    public void onClick(View v) {
        // Only the role text view gets this listener, and it is the only id handled.
        switch (v.getId()) {
            case R.id.approval_role_name_tx://审核角色
                // Taps are ignored until a listener is registered.
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
        }
    }

    public interface OperationAuditRole {
        void edit(int pos);
    }

    private OperationAuditRole icallBack = null;

    public void setOprationListener(OperationAuditRole oprationRole) {
        this.icallBack = oprationRole;
    }

    class ViewHolder {
        public View single;
        public TextView name;
        public TextView approvalRole;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

}
