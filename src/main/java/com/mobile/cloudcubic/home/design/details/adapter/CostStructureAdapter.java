/*
 * Supplies ListView rows for a list of CostStructure entries, showing each entry's name,
 * hirePurchase, money and an optional remark. getView reuses a passed-in row view by taking its
 * ViewHolder from the view tag, and inflates and tags a new row only when none is given. A null
 * list gives zero rows.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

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

/**
 * 成本构成适配器
 */
public class CostStructureAdapter extends BaseAdapter {
    private Context context;
    private List<CostStructure> lists;
    private LayoutInflater mInflater;

    public CostStructureAdapter(Context c, List<CostStructure> lists) {
        this.context = c;
        mInflater = LayoutInflater.from(c);
        this.lists = lists;
    }

    public int getCount() {
        if (lists == null)
            return 0;
        return lists.size();
    }

    /**
     * getView reads the list directly and does not use this method or getItemId.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHold = null;
        // The holder is stored as the view's tag, so a recycled convertView skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_fragment_contract_fragment_receivablesplan_fragment_costinfo_item, null);
            mViewHold = new ViewHolder();
            mViewHold.mCostnameTx = convertView.findViewById(R.id.costname_tx);
            mViewHold.mReceivablesPlan = convertView.findViewById(R.id.receivablesplan_tx);
            mViewHold.mCostmoneyTx = convertView.findViewById(R.id.costmoney_tx);
            mViewHold.remark = convertView.findViewById(R.id.plan_remark);
            convertView.setTag(mViewHold);
        } else {
            mViewHold = (ViewHolder) convertView.getTag();
        }
        mViewHold.mCostnameTx.setText(lists.get(position).name);
        mViewHold.mReceivablesPlan.setText(lists.get(position).hirePurchase);
        mViewHold.mCostmoneyTx.setText(lists.get(position).money);
        mViewHold.remark.setText(lists.get(position).remark);

        // A null or empty remark hides the view, which clears a remark left over on a recycled
        // row. Otherwise the remark is shown after a grey label prefix written as a font tag and
        // passed through Utils.isContentHtml, which replaces the plain text set just above.
        if(TextUtils.isEmpty(lists.get(position).remark)){
            mViewHold.remark.setVisibility(View.GONE);
        }else{
            mViewHold.remark.setVisibility(View.VISIBLE);
            mViewHold.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>"+lists.get(position).remark));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView mCostnameTx;
        public TextView mReceivablesPlan;
        public TextView mCostmoneyTx;
        public TextView remark;
    }
}
