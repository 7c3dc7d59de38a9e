/*
 * Fills list rows from Commission records: an image, an address title, the company name, the
 * settlement state on the left, and an amount in the wuse1 colour on the right, plus the row's
 * position out of the list size. Views are looked up once per newly inflated row and reused
 * through the holder in the view's tag. Each bind rewrites all nine holder views, so recycled rows
 * show only the current item.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.Commission;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

//这个获取结算页面中的相关数据的
public class SettlementAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;// xml 加载布局
	/**
	 * Held by reference; changes the caller makes appear only after the adapter is told the data
	 * changed.
	 */
	private List<Commission> general;//结算的集合
	private int resourceId;// 布局的文件Id
	private Resources resources;//使用的资源
	/**
	 * The int parameter named resources is the layout id, not a Resources object; the field of
	 * that name is filled from the context instead.
	 */
	public SettlementAdapter(Context context, List<Commission> generals,
			int resources) {
		mContext = context;
		general = generals;
		resourceId = resources;
		this.resources = mContext.getResources();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return general.size();
	}

	@Override
	public Object getItem(int position) {
		return general.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Commission commission = (Commission) getItem(position);
		// A new row looks up its views once and stores the holder in its tag; a recycled row reads
		// that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.coherent_img = (ImageActi) convertView
					.findViewById(R.id.coherent_img);
			viewHolder.cohetitle_tx = (TextView) convertView
					.findViewById(R.id.cohetitle_tx);
			viewHolder.coheconter_tx = (TextView) convertView
					.findViewById(R.id.coheconter_tx);
			viewHolder.zaojiaoname = (TextView) convertView
					.findViewById(R.id.left_wuse_tx);
			viewHolder.zaojiamoney = (TextView) convertView
					.findViewById(R.id.left_red_tx);
			viewHolder.yjinname = (TextView) convertView
					.findViewById(R.id.right_wuse_tx);
			viewHolder.yjinmoney = (TextView) convertView
					.findViewById(R.id.right_red_tx);
			viewHolder.position_tx = (TextView) convertView
					.findViewById(R.id.position_wuse_tx);
			viewHolder.size_tx = (TextView) convertView.findViewById(R.id.size_red_tx);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				commission.getImgPath(), viewHolder.coherent_img,
				R.drawable.defaultproject);
		// Parts are joined with no separator, so property "B", floor "2" and room "05" read
		// "B205".
		viewHolder.cohetitle_tx.setText(commission.getPropertyName()+ "" +
				commission.getFloorCode() + commission.getRoomCode());
		viewHolder.coheconter_tx.setText(commission.getCompanyname());// 文字描述
		viewHolder.zaojiaoname.setText(commission.getStates());// 状态
		// Cleared on every bind so the left value slot stays blank, even on a recycled row.
		viewHolder.zaojiamoney.setText("");
		viewHolder.yjinname.setText("金额:");
		// The price becomes text by concatenation with an empty string; its colour is reapplied on
		// each bind.
		viewHolder.yjinmoney.setText(commission.getRealprice()+"");
		viewHolder.yjinmoney.setTextColor(resources.getColor(R.color.wuse1));
		// A 1-based index over this list's own size: position 0 of 4 shows "1" and "/4".
		viewHolder.position_tx.setText(position + 1 + "");
		viewHolder.size_tx.setText("/" + general.size());
		return convertView;
	}

	class ViewHolder {
		ImageActi coherent_img;//图标
		TextView cohetitle_tx;// 楼盘、楼层和房号
		TextView coheconter_tx;// 公司名称
		TextView zaojiaoname;// 状态
		TextView zaojiamoney;// 左侧内容
		TextView yjinname;// 金额名称
		TextView yjinmoney;// 具体金额
		TextView position_tx;//当前的下标位置
		TextView size_tx;//集合的总的长度
	}
}
