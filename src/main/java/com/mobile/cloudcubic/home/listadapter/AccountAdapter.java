/*
 * List adapter that shows account detail rows from a caller-supplied list of AccountDe, reusing
 * recycled rows through a ViewHolder stored as the view's tag. getView fills each row with the
 * description, the amount, the running balance and the creation time.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.AccountDe;

import java.util.List;

/**
 * 账户明细
 */
public class AccountAdapter extends BaseAdapter {

	private List<AccountDe> acc;
	private LayoutInflater inflater;
	private Context mContext;
	private int resourceId;

	public AccountAdapter(Context mContext, List<AccountDe> acc, int resourceId) {
		this.mContext = mContext;
		this.acc = acc;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return acc.size();
	}

	@Override
	public Object getItem(int position) {
		return acc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final AccountDe contact = (AccountDe) getItem(position);
		// Rows are inflated and their TextViews looked up once; a recycled convertView already
		// carries its holder in the tag, so on later binds only setText runs.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.yunbi_name = (TextView) convertView
					.findViewById(R.id.yunbi_name);
			holder.yunbi_sum = (TextView) convertView
					.findViewById(R.id.yunbi_sum);
			holder.add_yunbi = (TextView) convertView
					.findViewById(R.id.add_yunbi);
			holder.yunbi_time = (TextView) convertView
					.findViewById(R.id.yunbi_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.yunbi_name.setText(contact.getFinancialDes());
        // Both signs become a yuan mark, so the sign is dropped: "+12.50" and "-12.50" both show
        // as "￥12.50", and every occurrence is replaced, not only a leading one.
        holder.yunbi_sum.setText(contact.getCash().replace("+","￥").replace("-","￥"));
        holder.add_yunbi.setText("余额:  "
				+ contact.getAllmoney().replace("+","￥").replace("-","￥"));
		holder.yunbi_time.setText(contact.getCreateTime());
		return convertView;
	}
	class ViewHolder {
		TextView yunbi_name;
		TextView add_yunbi;
		TextView yunbi_sum;
		TextView yunbi_time;

	}
}
