/*
 * Binds a list of CostStructure entries into rows showing a name, the hire-purchase plan text and
 * the money amount prefixed with "¥ ". A non-empty remark is shown with a grey "备注：" label passed
 * through Utils.isContentHtml, and an empty remark hides its view. A null list yields zero rows.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class WorkersCostStructureAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<CostStructure> lists;

    public WorkersCostStructureAdapter(Context context, List<CostStructure> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are recycled through the ViewHolder kept in the view's tag, so each bind resets every
     * field, including the remark's visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_fragment_receivablesplan_fragment_costinfo_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mCostnameTx = (TextView) convertView.findViewById(R.id.costname_tx);                  //名称
            viewHolder.mReceivablesPlan = (TextView) convertView.findViewById(R.id.receivablesplan_tx);      //回款计划
            viewHolder.mCostmoneyTx = (TextView) convertView.findViewById(R.id.costmoney_tx);                //回款金额
            viewHolder.remark = (TextView) convertView.findViewById(R.id.plan_remark);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mCostnameTx.setText(lists.get(position).name);                  //名称
        viewHolder.mReceivablesPlan.setText(lists.get(position).hirePurchase);     //回款计划
        viewHolder.mCostmoneyTx.setText("¥ " + lists.get(position).money);                      //回款金额
        // This plain-text set is overwritten with the labelled form whenever the remark is
        // non-empty; for an empty remark it clears any text left by a recycled row.
        viewHolder.remark.setText(lists.get(position).remark);
        if (TextUtils.isEmpty(lists.get(position).remark)) {
            viewHolder.remark.setVisibility(View.GONE);
        }else {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + lists.get(position).remark));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView mCostnameTx;                        //名称
        public TextView mReceivablesPlan;                   //回款计划
        public TextView mCostmoneyTx;                       //回款金额
        public TextView remark;
    }
}
