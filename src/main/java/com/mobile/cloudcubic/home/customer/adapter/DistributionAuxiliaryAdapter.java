/*
 * Shows a list of Distribution entries as rows of name, post, proportion and remark, with an arrow
 * marker on rows that have a user. A row view is inflated only when no recycled view is supplied,
 * and its views are cached in a ViewHolder kept in the view tag.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.Distribution;

import java.util.List;

public class DistributionAuxiliaryAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Distribution> general;

    public DistributionAuxiliaryAdapter(Activity context, List<Distribution> mList) {
        mContext = context;
        general = mList;
	}

	@Override
    public int getCount() {
	    return general.size();
    }

    @Override
    public Object getItem(int arg0) {
        return general.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_customer_batch_distributionauxiliary_item, null);
            holder = new ViewHolder();
            holder.name =  convertView.findViewById(R.id.name_tx);
            holder.post =  convertView.findViewById(R.id.post_tx);
            holder.proportion =  convertView.findViewById(R.id.proportion_tx);
            holder.remark =  convertView.findViewById(R.id.remark_tx);
            holder.arrowView =  convertView.findViewById(R.id.arrow_view);
            convertView.setTag(holder);
        }

        // Read from the tag for both new and recycled views, so the inflate branch must always set
        // it.
        holder = (ViewHolder) convertView.getTag();
        holder.name.setText(general.get(position).name);
        // Prefixing an empty string converts postStr to text whatever its type.
        holder.post.setText("" + general.get(position).postStr);
        holder.proportion.setText(general.get(position).proportion);
        holder.remark.setText(general.get(position).remark);
        // A userid of 0 hides the arrow with INVISIBLE, which keeps its space so the row layout
        // does not shift.
        if (general.get(position).userid == 0) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView post;
        public TextView proportion;
        public TextView remark;
        public View arrowView;
    }
}
