/*
 * Binds follow-up records to RecyclerView rows: avatar, name with an optional grey project name,
 * date, content text, status, reply count, attached image grid, nested comments and a coloured
 * confirmation badge. Content that contains "<" is split into segments, and only an opening tag
 * paired with the closing segment right after it is rendered as HTML; the rest is appended as
 * literal text. Each clickable view stores its row position as a tag. onClick and onItemClick read
 * that tag back and either forward it to the registered FollowListens or open a file preview of
 * the row's images.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every row uses one layout. The view type argument of onBindViewHolder is not used.
 */
public class CustomerDetailsFollowUpRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private List<FollowBenas> mList;
	/**
	 * Only the value 1 has an effect: it shows the divider line on row 0. The two-argument
	 * constructor leaves it at 0.
	 */
	private int positionMore;

	public CustomerDetailsFollowUpRecyclerAdapter(Context context, List<FollowBenas> list) {
		super(context, list);
		this.context = context;
		this.mList = list;
		layoutInflater = LayoutInflater.from(context);
	}

	//viewType为1时，第一项显示线条
	public CustomerDetailsFollowUpRecyclerAdapter(Context context, List<FollowBenas> list,int viewType) {
		super(context, list);
		this.context = context;
		this.positionMore = viewType;
		this.mList = list;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		return new ViewHolder(inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_item, parent));
	}

	@Override
	protected void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position, int type) {
		ViewHolder viewHolder = (ViewHolder) hold;
		// The line is set on every bind because recycled holders keep their previous visibility.
		if (positionMore==1&&position==0){
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.lineView.setVisibility(View.GONE);
		}
		// 头像
		ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
		// 名字
		if (TextUtils.isEmpty(mList.get(position).projectName)) {
			viewHolder.nameTv.setText(mList.get(position).name);
		} else {
			viewHolder.nameTv.setText(Utils.isContentHtml(mList.get(position).name + "<font color='#9E9E9E'>" + "(" + mList.get(position).projectName + ")" + "</font>"));
		}
		// 时间
		viewHolder.dateTv.setText(mList.get(position).date);
		// 内容
		if (mList.get(position).content.contains("<")) {
			try {
				// 复用的条目先清空旧内容，再逐段追加
				viewHolder.mMsgTv.setText("");
				// Matches one ASCII letter. It tells a tag opener such as "<b" apart from a
				// literal "<" followed by a space, digit or "/".
				Pattern pattern = Pattern.compile("[a-zA-Z]");
				// split removes each "<" and drops trailing empty strings, so the loop adds "<"
				// back to the segments.
				String[] str = mList.get(position).content.split("<");
				for (int i = 0; i < str.length; i++) {
					// For "<b>x</b>" the split gives ["", "b>x", "/b>"]. Segment 0 becomes "<" and
					// is skipped for length. Segment 1, "<b>x", pairs with "</b>" and is appended
					// as HTML, and i++ consumes segment 2.
					if (i > 0) {
						str[i] = "<" + str[i];
					} else if (mList.get(position).content.substring(0, 1).contains("<")) {
						str[i] = "<" + str[i];
					}
					// A lone "<" segment is skipped. A trailing one is restored after the loop.
					if (str[i].length() > 1) {
						if (pattern.matcher(str[i].substring(str[i].indexOf("<") + 1, (str[i].indexOf("<") + 2))).matches()) {
							String next = "<" + str[i + 1];
							// A closing tag right after the opener sends both segments through
							// HTML rendering together. If it does not follow, the opener is
							// appended as literal text.
							if (next.substring(next.indexOf("<") + 1, (next.indexOf("<") + 2)).contains("/")) {
								viewHolder.mMsgTv.append(Utils.isContentHtml(str[i] + next));
								i++;
							} else {
								viewHolder.mMsgTv.append(str[i]);
							}
						} else {
							viewHolder.mMsgTv.append(str[i]);
						}
					}
				}
				// "a<" splits to just ["a"], so the dropped final "<" is appended before the
				// tracking log time.
				if (mList.get(position).content.substring(mList.get(position).content.length() - 1, mList.get(position).content.length()).contains("<")) {
					viewHolder.mMsgTv.append("<");
					viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
				} else {
					String string = mList.get(position).trackingLogTime;
					viewHolder.mMsgTv.append(Utils.isContentHtml(string));
				}
			} catch (Exception e) {
				// If any step of the parsing throws, the whole content plus the time is rendered
				// as HTML instead.
				viewHolder.mMsgTv.setText(Utils.isContentHtml(mList.get(position).content + mList.get(position).trackingLogTime));
				e.printStackTrace();
			}
		} else {
			viewHolder.mMsgTv.setText(mList.get(position).content);
			viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
		}
		//动态状态 为空 则影藏
		if (TextUtils.isEmpty(mList.get(position).trackingStateStr)) {
			viewHolder.followStatusTx.setVisibility(View.GONE);
		} else {
			viewHolder.followStatusTx.setVisibility(View.VISIBLE);
			viewHolder.followStatusTx.setText(mList.get(position).trackingStateStr);
		}
		//内容
		viewHolder.mMsgTv.setTag(position);
		viewHolder.mMsgTv.setOnClickListener(this);
		//名字
		viewHolder.nameTv.setTag(position);
		viewHolder.nameTv.setOnClickListener(this);
		//时间
		viewHolder.dateTv.setTag(position);
		viewHolder.dateTv.setOnClickListener(this);
		//点击区域
		viewHolder.click_item.setTag(position);
		viewHolder.click_item.setOnClickListener(this);
		// 查看全部内容 点击事件
		viewHolder.findAllContentTx.setTag(position);
		viewHolder.findAllContentTx.setOnClickListener(this);
		// The reply text is set even when the count is 0 and the view is hidden.
		viewHolder.findAllContentTx.setText("共"+mList.get(position).replyCount+"条回复 >");
		if (mList.get(position).replyCount==0){
			viewHolder.findAllContentTx.setVisibility(View.GONE);
		}else {
			viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
		}
		//动态附件图片
		if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
			viewHolder.annex_rela.setVisibility(View.VISIBLE);
			// The background view and the linear layout appear only for three or more images.
			if (mList.get(position).pics.size() >= 3) {
				viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
				viewHolder.annex_linear.setVisibility(View.VISIBLE);
			} else {
				viewHolder.annex_bg_view.setVisibility(View.GONE);
				viewHolder.annex_linear.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
			int widthValue = 0;
			int count = 1;
			// count widens the grid in steps: 4–6 images → 2, 7–9 → 3, and so on. Counts not
			// divisible by 3 are then recomputed as width/3 per image. For example, 4 images give
			// dynamicWidth/3*4 − 4*dp(25).
			if (mList.get(position).pics.size() > 3) {// 大于3张图片时
				if (mList.get(position).pics.size() <= 6) {
					count = 2;
				} else if (mList.get(position).pics.size() <= 9) {
					count = 3;
				} else {
					count = (mList.get(position).pics.size() + 2) / 3;
				}
			}
			widthValue = DynamicView.dynamicWidth((Activity) context) * (count) - mList.get(position).pics.size() * Utils.dp2px(context, 25);
			
			// Counts divisible by 3 keep the first result. For example, 6 images give dynamicWidth
			// × 2 − 6 × dp(25).
			if (mList.get(position).pics.size() % 3 != 0) {
				widthValue = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
			}
			params.width = widthValue;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), viewHolder.annex_bg_view);
			viewHolder.mGridView.setLayoutParams(params);
			// The column count equals the image count, so all images sit in a single row.
			viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
			viewHolder.mGridView.setHorizontalSpacing(10);
			// A new ImgGridAdapter is created on every bind, so a recycled grid never shows
			// another record's images.
			viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
			// The grid's tag gives onItemClick the record position. The tapped cell's index
			// arrives separately as the position argument.
			viewHolder.mGridView.setTag(position);
			viewHolder.mGridView.setOnItemClickListener(this);
			viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
		} else {
			viewHolder.annex_rela.setVisibility(View.GONE);
		}
		// 评论内容
		if (mList.get(position).commentContents.size() == 0) {
			viewHolder.listViewScroll.setVisibility(View.GONE);
		} else {
			viewHolder.listViewScroll.setVisibility(View.VISIBLE);
			// As with the grid, a new comment adapter is set on every bind.
			viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
		}

		/**
		 * 确认状态显示
		 */
		viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
		if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
			viewHolder.info.setVisibility(View.VISIBLE);
			viewHolder.info.setText(" " + mList.get(position).confirmStr + " ");
			try {
				GradientDrawable drawable = (GradientDrawable) viewHolder.info.getBackground().mutate();
				// Both colours are accepted with or without a leading "#". If parsing fails the
				// exception is logged, and the badge keeps whatever colours were applied before
				// the failure.
				if (mList.get(position).confirmStrbgcolor.contains("#")) {
					drawable.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
				} else {
					drawable.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
				}
				drawable.setStroke(0, Color.TRANSPARENT);
				if (mList.get(position).confirmStrcolor.contains("#")) {
					viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
				} else {
					viewHolder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			viewHolder.info.setVisibility(View.GONE);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		//动态 附件size
		private TextView annex_size_tx;
		//动态 附件rl
		private RelativeLayout annex_rela;
		//动态 附件 linear
		private LinearLayout annex_linear;
		//动态 附件背景 view
		private View annex_bg_view;
		// 显示动态图片
		private MyGridView mGridView;
		//评论内容
		private ListViewScroll listViewScroll;
		//内容
		private MessageTextView mMsgTv;
		//动态状态显示
		private TextView followStatusTx;
		//名字
		private TextView nameTv;
		//确认状态显示
		private TextView info;
		//头像
		private CircleImageView headIv;
		//时间
		private TextView dateTv;
		//查看全部内容
		private TextView findAllContentTx;
		//item
		private LinearLayout click_item;
		//线条
		private View lineView;

		public ViewHolder(View view) {
			super(view);

			annex_size_tx = view.findViewById(R.id.annex_size_tx);

			annex_rela = view.findViewById(R.id.annex_rela);

			annex_linear = view.findViewById(R.id.annex_linear);

			annex_bg_view = view.findViewById(R.id.annex_bg_view);

			mGridView = view.findViewById(R.id.gridview_comment_message);

			listViewScroll = view.findViewById(R.id.lv_commtent);

			mMsgTv = view.findViewById(R.id.msg_tv_coment_message);

			followStatusTx = view.findViewById(R.id.follow_status_tx);

			nameTv = view.findViewById(R.id.name_dynamic);

			info = view.findViewById(R.id.order_info);

			headIv = view.findViewById(R.id.head_dynamic);

			dateTv = view.findViewById(R.id.date_dynamic);

			findAllContentTx = view.findViewById(R.id.find_all_content_tx);

			click_item = view.findViewById(R.id.click_item);

			lineView = view.findViewById(R.id.line_view);
		}

	}


	@Override
	public void onClick(View view) {
		// The tag must be the Integer set in onBindViewHolder, or the unboxing cast throws.
		int p = (int) view.getTag();
		// The reply-count link goes to onClickMoreFollow, and every other tagged view goes to
		// onClickFollow. With no listener set, clicks are ignored.
		if (view.getId() == R.id.find_all_content_tx) {
			if (null != listens) {
				listens.onClickMoreFollow(p);
			}
		} else {
			if (null != listens) {
				listens.onClickFollow(p);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies each image's URL and title into FileProjectDynamic items. The preview then opens
		// at the tapped image's index.
		int p = (int) parent.getTag();
		List<FileProjectDynamic> list = new ArrayList<>();
		for (int i = 0; i < mList.get(p).pics.size(); i++) {
			FileProjectDynamic beans = new FileProjectDynamic();
			beans.url = mList.get(p).pics.get(i).getImg_url();
			beans.fileName = mList.get(p).pics.get(i).getTitle();
			list.add(beans);
		}
		FileLoaderUtil.getInstance(context).mFindFile(list, position, "详情预览");
	}

	private FollowListens listens;

	public void setFollowListens(FollowListens listens) {
		this.listens = listens;
	}

	/**
	 * Callbacks receive the adapter position of the clicked record.
	 */
	public interface FollowListens {
		void onClickFollow(int p);

		void onClickMoreFollow(int p);
	}

}
