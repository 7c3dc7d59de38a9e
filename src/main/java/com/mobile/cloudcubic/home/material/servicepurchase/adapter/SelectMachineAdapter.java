/*
 * Shows selectable machine or service rows and keeps the caller's checkIds and checkInfos lists in
 * step with each item's isChoise flag. syncCheck runs both when a row is bound and when its
 * checkbox is tapped. Flags changed elsewhere, such as by select-all, therefore reach the lists on
 * the next redraw, but items whose rows are never drawn are not synced. A tap also calls the
 * optional checkListener so the caller can recompute totals. Both lists are used directly and must
 * be non-null.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import java.util.List;

/**
 * 选择机械/服务列表：勾选状态记在 isChoise，勾选的 id 与对象同步到 checkIds、checkInfos，
 * 每次勾选变化回调 checkListener.check() 以重新合计
 */
public class SelectMachineAdapter extends BaseAdapter {
    private Context context;
    private List<MachineInfo> list;
    private List<Integer> checkIds;
    private List<MachineInfo> checkInfos;
    /**
     * Stays null until setCheckListener is called; taps then update the lists without a callback.
     */
    private checkListener checkListener;

    public SelectMachineAdapter(Context context, List<MachineInfo> list, List<Integer> checkIds, List<MachineInfo> checkInfos) {
        this.context = context;
        this.list = list;
        this.checkIds = checkIds;
        this.checkInfos = checkInfos;
    }

    public void setCheckListener(checkListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface checkListener {
        void check();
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

    /**
     * 按对象的 isChoise 同步已选 id 与已选对象列表（全选/取消全选后刷新时也走这里）
     */
    private void syncCheck(MachineInfo info) {
        // When selected, the id is added once. An existing entry with the same id is replaced by
        // this object, so checkInfos holds the current instance: ids [4] with a stale info 4 keeps
        // one id and swaps in the new info 4.
        if (info.isChoise) {
            if (!checkIds.contains(info.id)) {
                checkIds.add(info.id);
            }
            boolean have = false;
            for (int i = 0; i < checkInfos.size(); i++) {
                if (checkInfos.get(i).id == info.id) {
                    checkInfos.set(i, info);
                    have = true;
                    break;
                }
            }
            if (!have) {
                checkInfos.add(info);
            }
        } else {
            // Integer.valueOf makes remove drop the value rather than the element at index id. The
            // backward loop removes every info with this id without skipping entries after a
            // removal.
            checkIds.remove(Integer.valueOf(info.id));
            for (int i = checkInfos.size() - 1; i >= 0; i--) {
                if (checkInfos.get(i).id == info.id) {
                    checkInfos.remove(i);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selectmachineadapter_item_own, null);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.check_machine);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_machine_name);
            holder.specTv = (TextView) convertView.findViewById(R.id.tv_machine_spec);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_machine_price);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_machine_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MachineInfo info = list.get(position);
        // Syncing on each bind keeps the shared lists matched to flags changed outside the
        // adapter.
        syncCheck(info);
        holder.nameTv.setText(info.machineName);
        holder.specTv.setText(TextUtils.isEmpty(info.spec) ? "" : "规格：" + info.spec);
        holder.priceTv.setText("单价：¥" + (TextUtils.isEmpty(info.salesPrice) ? (info.unitPrice == null ? "0" : info.unitPrice) : info.salesPrice));
        holder.countTv.setText("数量：" + info.count + (info.unit == null ? "" : info.unit));
        // Clearing any change listener before setChecked stops the programmatic update from
        // triggering one. Taps are handled by the click listener, which runs after the box
        // toggles, so isChecked already gives the new state.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(info.isChoise);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.isChoise = holder.check.isChecked();
                syncCheck(info);
                if (checkListener != null) {
                    checkListener.check();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        CheckBox check;
        TextView nameTv, specTv, priceTv, countTv;
    }
}
