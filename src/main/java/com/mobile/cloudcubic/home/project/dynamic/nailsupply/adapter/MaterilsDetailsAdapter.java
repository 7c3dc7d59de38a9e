/*
 * Binds a list of OrderConfirmRemark entries into confirmation rows: avatar, creator, time,
 * confirmed count, amount, receiver, receipt time, remark, an optional signature image and a
 * three-column grid of attached files. getView stores each row's position as the tag on the edit
 * text and the signature image and registers this adapter as their click listener, so onClick
 * recovers the entry from the tag. Edit taps go to the EditInter set through setEdit. Signature
 * taps open PhotoViewActivity on that single image.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter;

import android.app.Activity;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterilsDetailsAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<OrderConfirmRemark> lists;
	private LayoutInflater mInflater;
	private EditInter editInter;

	public MaterilsDetailsAdapter(Context context, List<OrderConfirmRemark> lists){
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.lists=lists;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return null==lists?0:lists.size();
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
		final OrderConfirmRemark selective=lists.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the ViewHolder tag for recycled
		// rows.
		if(null==convertView){
			convertView=mInflater.inflate(R.layout.home_project_dynamic_nailsupply_materilsdetails_item, null);
			holder=new ViewHolder();
			holder.headIv=(CircleImageView)convertView.findViewById(R.id.head_dynamic);
			holder.nameTv=(TextView)convertView.findViewById(R.id.name_dynamic);
			holder.dateTv=(TextView)convertView.findViewById(R.id.date_dynamic);
			holder.editTv = (TextView) convertView.findViewById(R.id.edit_tx);
			holder.countTv = (TextView) convertView.findViewById(R.id.confirm_count_tx);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.confirm_money_tx);
			holder.personliableTv = (TextView) convertView.findViewById(R.id.confirm_personliable_tx);
			holder.confirmDateTv=(TextView) convertView.findViewById(R.id.confirm_date_tx);
			holder.remarkTv=(TextView)convertView.findViewById(R.id.confirm_remark_tx);
			holder.mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
			holder.picRecyv = (RecyclerView) convertView.findViewById(R.id.recyv_reply_pic);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ImagerLoaderUtil.getInstance(context).displayMyImage(selective.Avatars, holder.headIv, R.drawable.userhead_portrait);
		holder.nameTv.setText(selective.createName);
		holder.dateTv.setText(selective.createTime);
		// The edit link shows only when isEdit is 0; any other value hides it.
		if (selective.isEdit==0){
			holder.editTv.setVisibility(View.VISIBLE);
		}else {
			holder.editTv.setVisibility(View.GONE);
		}
		// Recycled views get a fresh position tag on every bind, so onClick always reads the row
		// currently shown.
		holder.editTv.setTag(position);
		holder.editTv.setOnClickListener(this);
		holder.remarkTv.setText(selective.remark);
		holder.countTv.setText("确认数量："+selective.count);
		holder.moneyTv.setText("确认金额："+selective.signAmount);
		holder.personliableTv.setText("收货人员："+selective.signName);
		holder.confirmDateTv.setText("收货时间："+selective.signDate);
		holder.mSignImg.setTag(position);
		holder.mSignImg.setOnClickListener(this);
		// A null or empty imgUrl hides the signature image; otherwise it is loaded with a
		// transparent placeholder.
		if (TextUtils.isEmpty(lists.get(position).imgUrl)){
			holder.mSignImg.setVisibility(View.GONE);
		}else {
			ImagerLoaderUtil.getInstance(context).displayMyImage(lists.get(position).imgUrl, holder.mSignImg, R.drawable.transparent);
			holder.mSignImg.setVisibility(View.VISIBLE);

		}
		// Three columns, and the nested grid itself never scrolls vertically.
		GridLayoutManager groupManager=new GridLayoutManager(context,3){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		holder.picRecyv.setLayoutManager(groupManager);
		// A null imageRows is replaced by an empty list that is stored back into the entry. The
		// context is cast to Activity here, so the adapter needs an Activity context. Cell size
		// comes from Utils.getUISize with 0.17.
		holder.picRecyv.setAdapter(new ReplyImgItemAdapter((Activity) context,selective.imageRows==null?(selective.imageRows= new ArrayList<FileProjectDynamic>()):selective.imageRows, Utils.getUISize((Activity) context,0.17)));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.edit_tx:
				// Edit taps are dropped when no listener has been set through setEdit.
				if (editInter!=null){
					editInter.onClickEdit((int)v.getTag());
				}
				break;
			case R.id.sign_img:
				// The viewer gets a one-item list, so it always opens at position 0 with the
				// tapped row's signature URL.
				ArrayList<PicsItems> datas=new ArrayList<>();
				PicsItems picsItems=new PicsItems();
				picsItems.setImg_url(lists.get((int)v.getTag()).imgUrl);
				datas.add(picsItems);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putString("title","查看签名");
				intent.putExtra("data",bundle);

				intent.putExtra("img_data",datas);
				intent.setClass(context, PhotoViewActivity.class);
				context.startActivity(intent);
				break;
		}
	}

	class ViewHolder {
		public CircleImageView headIv;
		public TextView nameTv;
		public TextView dateTv;
		public TextView editTv;
		public TextView countTv;
		public TextView moneyTv;
		public TextView personliableTv;
		public TextView confirmDateTv;
		public TextView remarkTv;
		public RecyclerView picRecyv;
		public ImageView mSignImg;
	}

	public interface EditInter{
		void onClickEdit(int position);
    }

	/**
	 * Registers the receiver of edit taps. It can be called after the adapter is attached, because
	 * onClick reads the field at tap time.
	 */
	public void setEdit(EditInter editInter){
		this.editInter=editInter;
	}


}
