/*
 * Shows follow-up standard entries as tappable text rows, each built from one FollowUpWords remark
 * and its image paths. getView wraps an entry in a single CommentInfo and hands it to a
 * CommentListTextView, which calls back into this adapter. A tap on the row reaches
 * onCommentItemClick, which notifies the optional OnFollowCliok listener and, when a
 * MessageEditText was supplied, passes the row text to it. A tap on the image link reaches
 * onFindImgClick, which opens the entry's images in PhotoViewActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;
import com.mobile.cloudcubic.widget.view.MessageEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目跟进标准
 */
public class FollowUpWordAdapter extends BaseAdapter implements CommentListTextView.onCommentListener{

	/**
	 * Used both for dp-to-pixel conversion and to start the photo viewer, so it must be an
	 * Activity.
	 */
	private Activity mContext;
	private List<FollowUpWords> general;
	/**
	 * Stays null when the two-argument constructor is used, which turns off the text hand-off in
	 * onCommentItemClick.
	 */
	private MessageEditText remarkTv;

	public FollowUpWordAdapter(Activity context, List<FollowUpWords> general,
							   MessageEditText remarkTv) {
		mContext = context;
		this.general = general;
		this.remarkTv = remarkTv;
	}

	public FollowUpWordAdapter(Activity mContext, List<FollowUpWords> general) {
		this.mContext = mContext;
		this.general = general;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 初始化布局
		if (convertView == null) {
			//给convertview做初始化
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_followupword_talking_item, null);
			// The holder is built only when a new row is inflated, and this adapter is registered
			// as the view's listener at that point, so recycled rows keep the same listener.
			ViewHolder holder = new ViewHolder();
			holder.commentMessage = (CommentListTextView) convertView.findViewById(R.id.follow_up_comment_message);
			holder.commentMessage.setonCommentListener(this);
			convertView.setTag(holder);
		}
		final ViewHolder holderView = (ViewHolder) convertView.getTag();
		//添加数据
		List<CommentListTextView.CommentInfo> commentInfoList = new ArrayList<>();
		
		// Reset on every bind so a recycled row carries no prefix text from an earlier entry.
		holderView.commentMessage.setTalkStr("");//如果用多个调用这个去掉，如果只用一个评论的情况下，文字前显示对话框
		// Entries without images show only the remark. Entries with images get a trailing space
		// plus the find string, which CommentListTextView shows as a link that reports through
		// onFindImgClick. The row position is stored as the item ID.
		if (general.get(position).path.size() == 0) {
			commentInfoList.add(new CommentListTextView.CommentInfo().setComment(general.get(position).remark).setNickname("").setTonickname("").setID(position));
		}else {
			//文字内容
			commentInfoList.add(new CommentListTextView.CommentInfo().setComment(general.get(position).remark + " ").setFindStr("的查看图片").setNickname("").setTonickname("").setID(position));
			//图标显示大小
			holderView.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(mContext,17), Utils.dip2px(mContext, 17)));
		}
		// After the data is set, every row gets 12dp left, top and right margins, and only the
		// last row also gets a 12dp bottom margin so the list ends with the same gap.
		holderView.commentMessage.setData(commentInfoList, position);
		//判断是否最后一条数据
		if (position == general.size() - 1) {
			//添加底部间距
			DynamicView.dynamicMarginLinear(Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), holderView.commentMessage);
		}else{
			// 添加间距
			DynamicView.dynamicMarginLinear(Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), 0, holderView.commentMessage);
		}

		return convertView;
	}

	/**
	 * 用户昵称点击 回调方法
	 */
	@Override
	public void onNickNameClick(int position, CommentListTextView.CommentInfo info) {

	}

	/**
	 * 回复用户昵称点击 回调方法
	 */
	@Override
	public void onToNickNameClick(int position, CommentListTextView.CommentInfo info) {
		
	}

	/**
	 * 点击条目 回调方法
	 */
	@Override
	public void onCommentItemClick(int position, CommentListTextView.CommentInfo info) {
		// The listener is notified first, before the edit text is touched, and is skipped when
		// none was set.
		if (onFollowCliok != null) {
			onFollowCliok.click(position);
		}
		// When info is null the row's remark is read from the list instead; for entries with
		// images this differs from info.getComment(), which carries the added trailing space.
		if (remarkTv != null) {
			if (info != null) {
				remarkTv.setSelection(info.getComment());
			} else {
				remarkTv.setSelection(general.get(position).remark);
			}
		}
	}

	/**
	 * 点击查看图片
	 */
	@Override
	public void onFindImgClick(int position) {
		// Each stored path is turned into a full URL by Utils.getImageFileUrl and kept in list
		// order, so an entry with two paths gives the viewer two items.
		ArrayList<PicsItems> PicList = new ArrayList<PicsItems>();
		for(int j = 0; j < general.get(position).path.size(); j++){
			PicsItems picCode = new PicsItems();
			picCode.setImg_url(Utils.getImageFileUrl(general.get(position).path.get(j)));
			PicList.add(picCode);
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The viewer opens at index 0, the first image, with a fixed title; the bundle travels
		// under "data" and the image list under "img_data".
		bundle.putInt("position", 0);
		bundle.putString("title", "跟进标准预览");
		intent.putExtra("data", bundle);
		intent.putExtra("img_data", PicList);
		intent.setClass(mContext, PhotoViewActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onOtherClick() {//点击除了人名的位置

	}

	//条目点击事件
	private OnFollowCliok onFollowCliok;

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
	 * notification.
	 */
	public void setOnFollowCliok(OnFollowCliok onFollowCliok) {
		this.onFollowCliok = onFollowCliok;
	}

	//条目点击事件接口
	public interface OnFollowCliok{
		void click(int position);
	}

	/**
	 * Caches the row's single text view so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public CommentListTextView commentMessage;//申请读取内容显示框
	}

}
