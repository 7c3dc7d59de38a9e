/*
 * Shows read-only detail rows for a list of CostStructure entries: a name line, then a total that
 * is either money or balance depending on the row's label. The quota, used and change-limit
 * amounts follow, each prefixed with the ￥ sign. Name and remark go through Utils.isContentHtml
 * with a grey label prefix, and a row with no remark hides that line.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class InternalControlDetailsAdapter extends BaseAdapter {
    private List<CostStructure> lists;
    private Context context;
    private LayoutInflater mInflater;

    public InternalControlDetailsAdapter(Context mContext, List<CostStructure> mList) {
        this.context = mContext;
        // With a null context nothing else is set, so lists stays null and getCount returns 0; the
        // list then shows no rows and never needs the missing inflater.
        if (mContext == null) {
            return;
        }
        mInflater = LayoutInflater.from(mContext);
        this.lists = mList;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_fragment_internalcontroldetails_item, null);
            viewHolder = new ViewHolder();
            viewHolder.used_linear = (LinearLayout) convertView.findViewById(R.id.used_linear);
            viewHolder.change_linear = (LinearLayout) convertView.findViewById(R.id.change_linear);
            viewHolder.mCostnameTx = (TextView) convertView.findViewById(R.id.costname_tx);
            viewHolder.totalHint = (TextView) convertView.findViewById(R.id.total_hint);
            viewHolder.total_tx = (TextView) convertView.findViewById(R.id.total_tx);
            viewHolder.quota_tx = (TextView) convertView.findViewById(R.id.quota_tx);
            viewHolder.used_tx = (TextView) convertView.findViewById(R.id.used_tx);
            viewHolder.change_tx = (TextView) convertView.findViewById(R.id.change_tx);
            viewHolder.remark_tx = (TextView) convertView.findViewById(R.id.remark_tx);
            convertView.setTag(viewHolder);
        } else {
            // A reused view already holds its holder in its tag, set when it was first inflated.
            viewHolder = (InternalControlDetailsAdapter.ViewHolder) convertView.getTag();
        }

        // The name line pairs nameStr, in grey and followed by a full-width colon, with name; for
        // example, nameStr Cost and name Labor render as a grey Cost： followed by Labor.
        viewHolder.mCostnameTx.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + lists.get(position).nameStr + "：</font>" + lists.get(position).name));
        viewHolder.totalHint.setText(lists.get(position).postStr);
        // postStr is both the caption and the switch: if it contains 总额 the total shows money,
        // otherwise balance; postStr must not be null here.
        if (lists.get(position).postStr.contains("总额")) {
            viewHolder.total_tx.setText("￥" + lists.get(position).money);
        } else {
            viewHolder.total_tx.setText("￥" + lists.get(position).balance);
        }

        viewHolder.quota_tx.setText("￥" + lists.get(position).quota);

        viewHolder.used_tx.setText("￥" + lists.get(position).usePrice);

        viewHolder.change_tx.setText("￥" + lists.get(position).changeLimit);

        // TextUtils.isEmpty treats null and empty alike, so either one hides the remark line; the
        // else branch makes it visible again on a reused view.
        if (TextUtils.isEmpty(lists.get(position).remark)) {
            viewHolder.remark_tx.setVisibility(View.GONE);
        } else {
            viewHolder.remark_tx.setVisibility(View.VISIBLE);
            viewHolder.remark_tx.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + lists.get(position).remark));
        }
        return convertView;
    }

    class ViewHolder {
        public LinearLayout used_linear;
        public LinearLayout change_linear;
        public TextView mCostnameTx;
        public TextView totalHint;
        public TextView total_tx;
        public TextView quota_tx;
        public TextView used_tx;
        public TextView change_tx;
        public TextView remark_tx;
    }
}
