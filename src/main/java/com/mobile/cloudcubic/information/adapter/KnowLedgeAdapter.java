/*
 * Binds a list of FianFlowingWater entries to rows of a caller-supplied layout and reuses inflated
 * rows through a ViewHolder kept in each row's tag. For each row, getView fills the text views
 * from the entry's getters. It indents the title by the length of the point text, and it hides the
 * point block, the picture and the label group when the entry has nothing for them. The optional
 * picture and the avatar are loaded through ImagerLoaderUtil from URLs built by
 * Utils.getImageFileUrl. The list is kept by reference, not copied.
 */
package com.mobile.cloudcubic.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.information.entity.FianFlowingWater;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class KnowLedgeAdapter extends BaseAdapter{

	private List<FianFlowingWater> general;
	private Context mContext;
	/**
	 * Layout inflated for every new row; it must contain every id looked up in getView, or the
	 * holder fields end up null.
	 */
	private int resourceId;
	private LayoutInflater inflater;

	public KnowLedgeAdapter(Context context,
			List<FianFlowingWater> data, int resource){
		mContext = context;
		general = data;
		resourceId = resource;
		// The inflater is fetched once here so getView does not query the system service per row.
		inflater = (LayoutInflater) context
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
		// Row ids are simply the positions, so they are not stable when the list changes order.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		FianFlowingWater fianFlowingWater = (FianFlowingWater) getItem(position);
		// A fresh row is inflated only when the list has no recycled view to offer; otherwise the
		// cached holder spares the findViewById lookups.
		if(convertView == null){
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.know_title_tx = (TextView) convertView.findViewById(R.id.know_title_tx);
			holder.lable_txt = (TextView) convertView.findViewById(R.id.lable_txt);
			holder.qian_tx = (TextView) convertView.findViewById(R.id.qian_tx);
			holder.know_name_tx = (TextView) convertView.findViewById(R.id.know_name_tx);
			holder.shuxian_text = (TextView) convertView.findViewById(R.id.shuxian_text);
			holder.know_jietie_tx = (TextView) convertView.findViewById(R.id.know_jietie_tx);
			holder.xuans_fen_rela = (RelativeLayout) convertView.findViewById(R.id.xuans_fen_rela);
			// The circular avatar view is found under R.id.shijian_text and is filled at the end
			// of getView.
			holder.nameimg = (CircleImageView)convertView.findViewById(R.id.shijian_text);
			holder.know_jine_tx = (TextView) convertView.findViewById(R.id.know_jine_tx);
			holder.phonepics_img = (ImageView) convertView
					.findViewById(R.id.phonepics_img);
			holder.know_shijian_tx = (TextView) convertView.findViewById(R.id.know_shijian_tx);
			holder.know_xiantiao_tx = (TextView) convertView.findViewById(R.id.know_xiantiao_tx);
			holder.know_chakan_tx = (TextView) convertView.findViewById(R.id.know_chakan_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only states "1" and "0" change the marker text; any other state leaves the text view
		// unchanged.
		if(fianFlowingWater.getState().equals("1")){
			holder.know_jietie_tx.setText("[已结贴]");
		}else {
			if(fianFlowingWater.getState().equals("0")){
				holder.know_jietie_tx.setText("");
			}
		}
		// The point text is set first because its length decides the title indent below.
		holder.know_jine_tx.setText(fianFlowingWater.getPoint());
		// Indent the title so it leaves room for the reward amount shown in front of it
		if(holder.know_jine_tx.getText().length() == 0){
			holder.know_title_tx.setText(Utils.isContentHtml(fianFlowingWater.getQuestiontitle()));
		}else {
			if(holder.know_jine_tx.getText().length() == 1){
				// A single "0" gets no indent, matching the point block that is hidden for "0"
				// further down.
				if(fianFlowingWater.getPoint().equals("0")){
					holder.know_title_tx.setText(Utils.isContentHtml(fianFlowingWater.getQuestiontitle()));
				}else {
					// Padding grows by three spaces per digit: 8 spaces for 1 digit, 11 for 2, 14
					// for 3, 17 for 4. Five or more digits get the same 17 spaces as four.
					holder.know_title_tx.setText("        "+Utils.isContentHtml(fianFlowingWater.getQuestiontitle()));
				}
			}else {
				if(holder.know_jine_tx.getText().length() == 2){
					holder.know_title_tx.setText("           "+Utils.isContentHtml(fianFlowingWater.getQuestiontitle()));
				}else {
					if(holder.know_jine_tx.getText().length() == 3){
						holder.know_title_tx.setText("              "+Utils.isContentHtml(fianFlowingWater.getQuestiontitle()));
					}else {
						if(holder.know_jine_tx.getText().length() >= 4){
							holder.know_title_tx.setText("                 "+Utils.isContentHtml(fianFlowingWater.getQuestiontitle()));
						}
					}
				}
			}
		}



		// The point block is hidden only for the exact string "0"; an empty point keeps it visible
		// while the title gets no indent.
		if(fianFlowingWater.getPoint().equals("0")){
			holder.xuans_fen_rela.setVisibility(View.GONE);
		}else {
			holder.xuans_fen_rela.setVisibility(View.VISIBLE);
		}

		// An empty img_src hides the picture; any other value is turned into a full URL and loaded
		// into the visible view.
		if(!fianFlowingWater.getImg_src().equals("")){
			holder.phonepics_img.setVisibility(View.VISIBLE);
			ImagerLoaderUtil.getInstance(holder.phonepics_img.getContext()).displayMyImage(Utils.getImageFileUrl(fianFlowingWater.getImg_src()), holder.phonepics_img);
		}else {
			holder.phonepics_img.setVisibility(View.GONE);
		}

		holder.know_shijian_tx.setText(fianFlowingWater.getFromnow());
		holder.know_xiantiao_tx.setText(fianFlowingWater.getReplycount());
		holder.know_chakan_tx.setText(fianFlowingWater.getCheckcount());
		holder.know_name_tx.setText(fianFlowingWater.getNickname());
		// Commas between labels become two spaces, so "a,b" is shown as "a  b".
		holder.lable_txt.setText(""+fianFlowingWater.getLabels().replace(",","  "));
		// Label text, separator and qian_tx are shown or hidden together, depending on whether the
		// entry has any labels.
		if(holder.lable_txt.getText().toString().equals("") || holder.lable_txt.getText().toString() == null || fianFlowingWater.getLabels().length() == 0){
			holder.lable_txt.setVisibility(View.GONE);
			holder.shuxian_text.setVisibility(View.GONE);
			holder.qian_tx.setVisibility(View.GONE);
		}else {
			holder.lable_txt.setVisibility(View.VISIBLE);
			holder.shuxian_text.setVisibility(View.VISIBLE);
			holder.qian_tx.setVisibility(View.VISIBLE);
		}
		// The avatar is loaded on every bind, using the picture view's context to get the loader.
		ImagerLoaderUtil.getInstance(holder.phonepics_img.getContext()).displayMyImage(Utils.getImageFileUrl(fianFlowingWater.getAvatars()), holder.nameimg);
		return convertView;
	}


	/**
	 * Caches the row's child views; it is stored with setTag when the row is created and read back
	 * with getTag when the row is reused.
	 */
	class ViewHolder {
		CircleImageView nameimg;
		TextView know_title_tx;
		TextView lable_txt;
		TextView qian_tx;
		TextView know_name_tx;
		TextView shuxian_text;
		TextView know_jietie_tx;
		RelativeLayout xuans_fen_rela;
		TextView know_jine_tx;
		ImageView phonepics_img;
		TextView know_shijian_tx;
		TextView know_xiantiao_tx;
		TextView know_chakan_tx;

	}

}
