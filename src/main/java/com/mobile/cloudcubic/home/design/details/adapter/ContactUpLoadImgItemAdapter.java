/*
 * Shows FileProjectDynamic items as square thumbnails sized so three fit across the screen, each
 * with an optional file name. The thumbnail comes from one of three sources: a placeholder loader
 * when url is null, a fixed icon when fileType is 1, otherwise ImageFileIconUtils working from the
 * url. Each image view carries its adapter position as its tag; a tap forwards that position to
 * the ClickUpload set through setClickUpload, if any.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactUpLoadImgItemAdapter extends RecyclerView.Adapter<ContactUpLoadImgItemAdapter.ViewHolder>  implements View.OnClickListener,View.OnLongClickListener{

	private List<FileProjectDynamic> mList;
	private Activity context;
	private LayoutInflater inflater;
	
	public ContactUpLoadImgItemAdapter(Activity context, List<FileProjectDynamic> list) {
		this.mList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/* 载入界面 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated with a null parent.
		ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
		return holder;
	}
	
	/* 数据加载 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The tag is reread in onClick and onLongClick, and rebinding refreshes it whenever a
		// holder moves to a new position.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);
		holder.imageView.setOnLongClickListener(this);
		// A null url shows the default placeholder, sets fileName and returns early.
		if (mList.get(position).url == null) 
		{
			ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).url, holder.imageView, R.drawable.defaultproject);
			holder.fileName.setVisibility(TextUtils.isEmpty(mList.get(position).fileName) ? View.GONE : View.VISIBLE);
			holder.fileName.setText(mList.get(position).fileName);
			return;
		}
		else 
		{
			// For fileType 1 a fixed icon resource is loaded through Picasso, and the url is not
			// used.
			if(mList.get(position).fileType == 1)
			{
				Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
			}
			else
			{
				ImageFileIconUtils.mImageViewMainIcon(context,mList.get(position).url, holder.imageView);
			}
		}

		// TextUtils.isEmpty treats null and "" alike, and visibility is set in both branches
		// because holders are reused.
		if(TextUtils.isEmpty(mList.get(position).fileName)){
			holder.fileName.setVisibility(View.GONE);
		} else {
			holder.fileName.setVisibility(View.VISIBLE);
		}
		holder.fileName.setText(mList.get(position).fileName);
	}
	
	/* 获取总数 */
	@Override
	public int getItemCount() {
		// mList must be non-null, since size() is called on it directly.
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView fileName;
		
		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.indiv_img);
			fileName = (TextView) itemView.findViewById(R.id.file_name);
			// Screen width less the 10 value and two 5 values, split three ways; if dip2px returns
			// 30 for 10 and 15 for 5 on a 1080-wide screen, imgWidth is (1080-30-30)/3 = 340, with
			// integer division dropping any remainder.
			int imgWidth = (DynamicView.dynamicWidth(context)-Utils.dip2px(context, 10)-Utils.dip2px(context, 5)*2)/3;
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
			// Right and bottom margins of the same 5 value space the cells apart.
			lParams.rightMargin = Utils.dip2px(context, 5);
			lParams.bottomMargin = Utils.dip2px(context, 5);
			imageView.setLayoutParams(lParams);
		}
	}

	@Override
	public long getItemId(int arg0) {
		// Each item's id is simply its position.
		return arg0;
	}

	@Override
	public void onClick(View v) {
		// Position comes from the tag set in onBindViewHolder; when no callback is registered the
		// tap does nothing.
		int position = (Integer) v.getTag();
		if(clickUpload != null)
			clickUpload.click(position);		
	}
	/**
	 * Implemented by the host to receive the position of a tapped thumbnail.
	 */
	public interface ClickUpload {

		public void click(int position);
	}
	private ClickUpload clickUpload;

	public void setClickUpload(ClickUpload clickUpload) {
		this.clickUpload = clickUpload;
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning false reports the long press as not handled.
		int position = (Integer) view.getTag();
		int type = mList.get(position).fileType;
		return false;
	}
}
