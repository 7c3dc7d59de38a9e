/*
 * Lists companies in a ListView: each row shows a logo, name, main business, phone, a star-rating
 * grid and like and comment counts from one Coherent. Tapping the row opens
 * CompanyDepositdeActivity for that company. Rows are recycled through a ViewHolder kept in the
 * view tag, so getView rebinds every view and the click listener on each call. Each row's star
 * grid is backed by its own PingFenAdapter over the company's star image paths.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.CompanyDepositdeActivity;
import com.mobile.cloudcubic.mine.entity.Coherent;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class CoherentAdapter extends BaseAdapter {

	private List<Coherent> cohe;
	private Context mContext;
	private int resourceId;

	private LayoutInflater inflater;

	/**
	 * Page marker that every row's click forwards unchanged under "pageid".
	 */
	private int pagei;

	public CoherentAdapter(Context context, List<Coherent> cohe,
			int resourceId, int pages) {
		this.mContext = context;
		this.cohe = cohe;
		this.resourceId = resourceId;
		this.pagei = pages;
		inflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return cohe.size();
	}

	@Override
	public Object getItem(int position) {
		return cohe.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Coherent coherent = (Coherent) getItem(position);
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; a recycled row takes its holder
		// from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.int_rela = (RelativeLayout) convertView
					.findViewById(R.id.int_rela);
			holder.coherent_img = (ImageActi) convertView
					.findViewById(R.id.coherent_img);
			holder.cohetitle_tx = (TextView) convertView
					.findViewById(R.id.cohetitle_tx);
			holder.coheconter_tx = (TextView) convertView
					.findViewById(R.id.coheconter_tx);
			holder.cohephone_tx = (TextView) convertView
					.findViewById(R.id.cohephone_tx);
			holder.pingsum_linear = (GridViewScroll) convertView
					.findViewById(R.id.pingsum_grid);
			// The star grid takes no touch, so a touch on the stars opens the unit as the row does.
			holder.pingsum_linear.setClickable(false);
			holder.pingsum_linear.setEnabled(false);
			holder.zan_tx = (TextView) convertView.findViewById(R.id.zan_tx);
			holder.ping_tx = (TextView) convertView.findViewById(R.id.ping_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set on every bind, not only at inflation, because it captures this
		// position's coherent; a recycled row that kept its old listener would open the wrong
		// company.
		holder.int_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intents = new Intent(mContext,
						CompanyDepositdeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", coherent.id); //企业id
				bundle.putInt("pageid", pagei); //页面标识
				// The id and page marker travel inside a nested Bundle under the "data" key, so
				// the receiving activity has to read that bundle rather than top-level extras.
				intents.putExtra("data", bundle);
				mContext.startActivity(intents);
			}
		});

		// 加载网络 图片
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				coherent.CompanyImgUrl, holder.coherent_img,
				R.drawable.defaultproject);
		holder.cohetitle_tx.setText(coherent.companyName);
		holder.coheconter_tx.setText(coherent.complaintmobile);
		holder.cohephone_tx.setText(coherent.tel);
		// A new PingFenAdapter is built on every bind, giving one grid cell per entry in
		// startImgPath.
		holder.pingsum_linear.setAdapter(new PingFenAdapter(mContext,
				coherent.startImgPath, R.layout.mine_coherent_img_item));
		// Concatenating with "" makes the counts strings; an int passed straight to setText would
		// be taken as a string resource id.
		holder.zan_tx.setText("" + coherent.goodgrade);
		holder.ping_tx.setText("" + coherent.commentrecore);

		return convertView;
	}

	class ViewHolder {
		RelativeLayout int_rela; //根布局
		ImageActi coherent_img; //企业logo
		TextView cohetitle_tx; //企业名
		TextView coheconter_tx; //主营
		TextView cohephone_tx; //电话
		GridViewScroll pingsum_linear; //星级评分
		TextView zan_tx; //赞
		TextView ping_tx; //评论
	}

}
