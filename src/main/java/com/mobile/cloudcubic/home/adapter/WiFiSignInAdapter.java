package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.CompanyMember;

import java.util.List;

/**
 * WiFi 打卡列表：每行 WiFi 名称（name）与 MAC（mobile），"删除"回调 OperationWifi.delete(position)
 */
public class WiFiSignInAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyMember> mList;
    private OperationWifi oprationListener;

    public WiFiSignInAdapter(Context context, List<CompanyMember> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOprationListener(OperationWifi oprationListener) {
        this.oprationListener = oprationListener;
    }

    public interface OperationWifi {
        void delete(int position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wifisigninadapter_item_own, null);
            holder = new ViewHolder();
            holder.nameTx = (TextView) convertView.findViewById(R.id.wifi_name_tx);
            holder.macTx = (TextView) convertView.findViewById(R.id.wifi_mac_tx);
            holder.deleteTx = (TextView) convertView.findViewById(R.id.delete_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTx.setText(mList.get(position).name);
        holder.macTx.setText("MAC：" + (mList.get(position).mobile == null ? "" : mList.get(position).mobile));
        holder.deleteTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oprationListener != null) {
                    oprationListener.delete(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameTx, macTx, deleteTx;
    }
}
