/*
 * Binds a list of OrderConfirmRemark records to rows. Each row shows the creator's avatar, name
 * and time, a remark, the sign-off count, signer and sign time, and an optional signature image.
 * getView fills a new or recycled row through a ViewHolder kept as the row's tag. It also stores
 * the row position on the signature image, so the shared onClick can find that record's image URL
 * and open it in PhotoViewActivity as a one-image list.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<OrderConfirmRemark> lists;
    private LayoutInflater mInflater;
    public CommodityDetailsAdapter(Context context, List<OrderConfirmRemark> lists) {
	this.context = context;
	mInflater = LayoutInflater.from(context);
	this.lists = lists;
    }
    @Override
    public int getCount() {
	// A null list gives a count of zero, so the list asks for no rows and getView never touches
	// the missing list.
	return lists==null ? 0:lists.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	// The record is read before any view work, so the same entity fills every field below.
	final OrderConfirmRemark entity = lists.get(position);
	if (convertView == null) {
	    // A new row is inflated only when the list has no view to recycle. Its child lookups are
	    // done once here and cached in the holder stored as the view's tag.
	    convertView = mInflater.inflate(R.layout.home_project_dynamic_orderactivity_commoditydetails_item, null);
	    holder = new ViewHolder();
	    holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
	    holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
	    holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
	    holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tx);
	    holder.countTv = (TextView) convertView.findViewById(R.id.confirm_count_tx);
	    holder.personliableTv = (TextView) convertView.findViewById(R.id.confirm_personliable_tx);
	    holder.confirmDateTv = (TextView) convertView.findViewById(R.id.confirm_date_tx);
	    holder.mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
	    convertView.setTag(holder);
	}else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// The avatar goes into the circular view, with userhead_portrait as the placeholder resource.
	ImagerLoaderUtil.getInstance(context).displayMyImage(entity.Avatars, holder.headIv, R.drawable.userhead_portrait);
	holder.nameTv.setText(entity.createName);
	holder.dateTv.setText(entity.createTime);
	// remark takes priority over remarkAll, and the remark view is hidden only when both are
	// empty. For example, with remark empty and remarkAll "ok", the row shows "ok". Visibility is
	// set on every path because a recycled row keeps the last row's state.
	if(!TextUtils.isEmpty(entity.remark)){
	    holder.remarkTv.setText(entity.remark);
	    holder.remarkTv.setVisibility(View.VISIBLE);
	}else{
	    if (TextUtils.isEmpty(entity.remarkAll)) {
		holder.remarkTv.setVisibility(View.GONE);
	    } else {
		holder.remarkTv.setText(entity.remarkAll);
		holder.remarkTv.setVisibility(View.VISIBLE);
	    }
	}
	// Each value is appended as-is after a fixed label, so a null field would display as the text
	// "null".
	holder.countTv.setText("签收确认数：" + entity.count);
	holder.personliableTv.setText("签收人员：" + entity.signName);
	holder.confirmDateTv.setText("签收时间：" + entity.signDate);
	// The Integer position tag is the only link onClick has back to the record. The adapter itself
	// is the single click listener shared by every row.
	holder.mSignImg.setTag(position);
	holder.mSignImg.setOnClickListener(this);
	// The image is hidden when the URL is empty, and shown with a transparent placeholder
	// otherwise. Both branches set visibility because a recycled row may have shown another
	// record's image.
	if (TextUtils.isEmpty(lists.get(position).imgUrl)) {
	    holder.mSignImg.setVisibility(View.GONE);
	} else {
	    ImagerLoaderUtil.getInstance(context).displayMyImage(lists.get(position).imgUrl, holder.mSignImg, R.drawable.transparent);
	    holder.mSignImg.setVisibility(View.VISIBLE);
	}
	return convertView;
    }

    /**
     * Cached child views for one row, created once per inflated view and reused through the view's
     * tag.
     */
    class ViewHolder {
	public CircleImageView headIv;
	public TextView nameTv,dateTv,remarkTv,countTv,personliableTv,confirmDateTv;
	public ImageView mSignImg;
    }

    @Override
    public void onClick(View view) {
	// Only the signature image is handled, and its tag is the position set in getView.
	if (view.getId() == R.id.sign_img) { // 签名照片
	    Intent intent;
	    Bundle bundle;
	    ArrayList<PicsItems> imageEntity = new ArrayList<>();
	    PicsItems entity = new PicsItems();
	    // The viewer is given a one-element list wrapping the tapped record's image URL.
	    entity.setImg_url(lists.get((Integer) view.getTag()).imgUrl);
	    imageEntity.add(entity);
	    intent = new Intent();
	    bundle = new Bundle();
	    // The extras are a Bundle under "data", holding start index 0 (the only image) and a
	    // title, plus the image list under "img_data".
	    bundle.putInt("position", 0);
	    bundle.putString("title", "查看签名");
	    intent.putExtra("data", bundle);
	    intent.putExtra("img_data", imageEntity);
	    intent.setClass(context, PhotoViewActivity.class);
	    context.startActivity(intent);
	}
    }
}
