/*
 * Renders one card per acceptance-standard entry in a RecyclerView, showing the non-conforming
 * acceptance items. onBindViewHolder fills each card from the matching AcceptanceStandardEntity:
 * text fields, rectification buttons chosen by flags, labels, the certifier's avatar, two
 * horizontal image grids (attachments and standard examples) and approval-process rows built by
 * processView. Each clickable view stores its adapter position as a tag, and the adapter itself is
 * the single click and grid-item listener. Clicks on rectification details and share are handled
 * here. The other clicks are passed to an AcceptanceStatusListens that the host registers through
 * setFollowListens.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/*
*
* 项目模块-动态-验收的不符合验收标准
* */
public class NonConformityStandardAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Activity used to size the grids, create image adapters, send the share broadcast and open
	 * the file preview.
	 */
	private Activity mContext;
	/**
	 * The same list handed to the superclass, and every position the adapter sees indexes into it,
	 * so callers must change this list and then notify the adapter.
	 */
	private List<AcceptanceStandardEntity> mList;
	/**
	 * Host callback, which may stay null, so each click that goes through it checks for null first
	 * and is ignored until setFollowListens is called.
	 */
	private AcceptanceStatusListens listens;

	public NonConformityStandardAdapter(Activity context, List<AcceptanceStandardEntity> mList) {
		super(context, mList);
		mContext = context;
		this.mList = mList;
	}

	/**
	 * Holds every view of one item layout, found once per inflated row so that later bindings only
	 * set values.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView name, standard, count, content, remark, gotx;//验收名称 / 验收标准 / 验收数值 / 验收备注 / 立即验收(是否不可编辑)
		TextView nameTv, add_rectification_tx, see_more_tx;//认证人 / 添加整改 / 查看详情
		private TextView see_rectification_tx;//查看整改
		CircleImageView headIv;//认证头像
		TextView dateTv;//认证日期
		LinearLayout share_wx_linear;//分享
		FlowLayout lableLinear;//标签
		View retest_view, share_view, more_view;//是否复验 / 分享 / 隐藏更多验收
		TextView annex_size_tx, example_size_tx;
		GridView mGridView, mExampleGridView;//验收附件 / 标准图例
		RelativeLayout annex_rela, example_rela;//验收附件 / 标准图例
		View annex_bg_view, example_bg_view;//默认背景
		LinearLayout mApprovalProcessLinear;//审批流程

		public ViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.acceptance_name_tx);
			standard = (TextView) view.findViewById(R.id.acceptance_standard_tx);
			count = (TextView) view.findViewById(R.id.acceptance_count_tx);
			content = (TextView) view.findViewById(R.id.acceptance_remark_tx);
			remark = (TextView) view.findViewById(R.id.remark_tx);
			gotx = (TextView) view.findViewById(R.id.go_acceptance_tx);
			nameTv = (TextView) view.findViewById(R.id.name_dynamic);
			headIv = (CircleImageView) view.findViewById(R.id.head_dynamic);
			dateTv = (TextView) view.findViewById(R.id.date_dynamic);
			add_rectification_tx = (TextView) view.findViewById(R.id.add_rectification_tx);
			see_more_tx = (TextView) view.findViewById(R.id.see_more_tx);
			see_rectification_tx = (TextView) view.findViewById(R.id.see_rectification_tx);
			share_wx_linear = (LinearLayout) view.findViewById(R.id.share_wx_linear);
			lableLinear = (FlowLayout) view.findViewById(R.id.lable_linear);
			retest_view = view.findViewById(R.id.retest_view);
			share_view = view.findViewById(R.id.share_view);
			more_view = view.findViewById(R.id.more_view);
			annex_size_tx = (TextView) view.findViewById(R.id.annex_size_tx);
			mGridView = (GridView) view.findViewById(R.id.annex_grid);
			annex_rela = (RelativeLayout) view.findViewById(R.id.annex_rela);
			annex_bg_view = view.findViewById(R.id.annex_bg_view);
			example_size_tx = (TextView) view.findViewById(R.id.example_size_tx);
			mExampleGridView = (GridView) view.findViewById(R.id.example_grid);
			example_rela = (RelativeLayout) view.findViewById(R.id.example_rela);
			example_bg_view = view.findViewById(R.id.example_bg_view);
			mApprovalProcessLinear = (LinearLayout) view.findViewById(R.id.approvalprocess_linear);
		}
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		// Uses the superclass inflate helper with the non-conformity item layout, so every row
		// shares one ViewHolder type.
		View view = inflate(R.layout.home_project_dynamic_acceptance_nonconformitystandrad_item, parent);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
		ViewHolder viewHolder = (ViewHolder) holder;

		viewHolder.name.setText(mList.get(position).name);
		viewHolder.standard.setText(mList.get(position).standard);
		// Builds HTML with the standard in grey as a prefix, followed by the content, so one
		// TextView shows both parts with different colours.
		viewHolder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + mList.get(position).standard + "：</font>\n" + mList.get(position).content));
		viewHolder.remark.setText(mList.get(position).remark);
		viewHolder.count.setText(mList.get(position).count);
		// The position is stored on the view and the click listener is set again on each bind, so
		// a recycled view always reports the row it now shows.
		viewHolder.share_view.setTag(position);
		viewHolder.share_view.setOnClickListener(this);
		viewHolder.more_view.setTag(position);
		viewHolder.more_view.setOnClickListener(this);
		viewHolder.see_rectification_tx.setTag(position);
		viewHolder.see_rectification_tx.setOnClickListener(this);

		// A positive remouldid means a rectification already exists, so only "view rectification"
		// is shown. Otherwise "add rectification" appears only when isnonConformity is 1, so the
		// two buttons are never visible together.
		if (mList.get(position).remouldid > 0) {
			viewHolder.see_rectification_tx.setVisibility(View.VISIBLE);
			viewHolder.add_rectification_tx.setVisibility(View.GONE);
		} else {
			viewHolder.see_rectification_tx.setVisibility(View.GONE);
			if (mList.get(position).isnonConformity == 1) {
				viewHolder.add_rectification_tx.setVisibility(View.VISIBLE);
			} else {
				viewHolder.add_rectification_tx.setVisibility(View.GONE);
			}
		}

		// isHide equal to 1 removes the view that would report onClickVisible, so no collapse or
		// expand toggle is offered for that row.
		if (mList.get(position).isHide == 1) {
			viewHolder.more_view.setVisibility(View.GONE);
		} else {
			viewHolder.more_view.setVisibility(View.VISIBLE);
		}

		if (mList.get(position).isAgainPass == 1) {
			viewHolder.retest_view.setVisibility(View.VISIBLE);
		} else {
			viewHolder.retest_view.setVisibility(View.GONE);
		}

		// An empty label list hides the FlowLayout. Otherwise the labels are handed to it again on
		// each bind, because a recycled row may still show another row's labels.
		if (mList.get(position).lables.size() == 0) {
			viewHolder.lableLinear.setVisibility(View.GONE);
		} else {
			viewHolder.lableLinear.setVisibility(View.VISIBLE);
			viewHolder.lableLinear.setLables(mList.get(position).lables);
		}

		// Loads the avatar into the circular view, with userhead_portrait as the default image.
		ImagerLoaderUtil.getInstance(viewHolder.headIv.getContext()).displayMyImage(mList.get(position).avatars, viewHolder.headIv, R.drawable.userhead_portrait);
		viewHolder.nameTv.setText(mList.get(position).realName);
		viewHolder.dateTv.setText(mList.get(position).createTime);

		// A null or empty example list hides the whole example section, so the width code below
		// always works with at least one image.
		if (mList.get(position).examplePics != null && mList.get(position).examplePics.size() > 0) {
			viewHolder.example_rela.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mExampleGridView.getLayoutParams();
			// Width multiplier by image count: 1–3 gives 1, 4–6 gives 2, 7–9 gives 3, and so on.
			int number = (mList.get(position).examplePics.size() + 2) / 3;
			int widths = DynamicView.dynamicWidth(mContext) * number - mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25);
			// W is DynamicView.dynamicWidth and d is 25dp. For 2 images the width is W/3*2 - 2d,
			// with W/3 rounded down first. For 6 images number is 2, so the width is 2W - 6d.
			// Counts that are not a multiple of three use the per-image form, and multiples of
			// three use the rounded-up multiplier.
			layoutParams.width = mList.get(position).examplePics.size() % 3 != 0 ? (DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).examplePics.size() - mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25)) : widths; //设置宽度
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Sizes the default background behind the grid from a 60dp value and a 0.25 UI-size
			// factor, so it matches the grid area.
			DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), viewHolder.example_bg_view);
			viewHolder.mExampleGridView.setLayoutParams(layoutParams);
			// Sets one column per image, so all images sit in a single row whose total width was
			// set above.
			viewHolder.mExampleGridView.setNumColumns(mList.get(position).examplePics.size());
			viewHolder.mExampleGridView.setHorizontalSpacing(10);
			viewHolder.mExampleGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).examplePics));
			// The grid's tag carries the row position, because onItemClick only gets the grid and
			// the index of the tapped image.
			viewHolder.mExampleGridView.setTag(position);
			viewHolder.mExampleGridView.setOnItemClickListener(this);
			viewHolder.example_size_tx.setText("共 " + mList.get(position).examplePics.size() + " 张");
		} else
			viewHolder.example_rela.setVisibility(View.GONE);


		// The attachment grid repeats the example-grid sizing with pics, and a null or empty pics
		// list hides the section.
		if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
			viewHolder.annex_rela.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
			int number = (mList.get(position).pics.size() + 2) / 3;
			int widths = DynamicView.dynamicWidth(mContext) * number - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
			layoutParams.width = mList.get(position).pics.size() % 3 != 0 ? (DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(mContext, 25)) : widths; //设置宽度
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), viewHolder.annex_bg_view);
			viewHolder.mGridView.setLayoutParams(layoutParams);
			viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
			viewHolder.mGridView.setHorizontalSpacing(10);
			viewHolder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).pics));
			viewHolder.mGridView.setTag(position);
			viewHolder.mGridView.setOnItemClickListener(this);
			viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
		} else
			viewHolder.annex_rela.setVisibility(View.GONE);

		// The share row is hidden for every item, whatever its data, though its tag and listener
		// are still set below.
		viewHolder.share_wx_linear.setVisibility(View.GONE);
		// The "go accept" button uses the same isnonConformity flag as "add rectification".
		if (mList.get(position).isnonConformity == 1) {
			viewHolder.gotx.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gotx.setVisibility(View.GONE);
		}
		viewHolder.share_wx_linear.setTag(position);
		viewHolder.share_wx_linear.setOnClickListener(this);
		viewHolder.add_rectification_tx.setTag(position);
		viewHolder.add_rectification_tx.setOnClickListener(this);
		viewHolder.see_more_tx.setTag(position);
		viewHolder.see_more_tx.setOnClickListener(this);
		viewHolder.gotx.setTag(position);
		viewHolder.gotx.setOnClickListener(this);

		// removeAllViews runs before the rows are added, because a recycled holder would otherwise
		// keep the previous row's process views and add more on top. An empty list only hides the
		// container.
		if (mList.get(position).mProcess.size() > 0) {
			viewHolder.mApprovalProcessLinear.setVisibility(View.VISIBLE);
			viewHolder.mApprovalProcessLinear.removeAllViews();
			for (int i = 0; i < mList.get(position).mProcess.size(); i++) {
				Process item = mList.get(position).mProcess.get(i);
				processView(item, viewHolder.mApprovalProcessLinear, item.id, item.type, item.labelId, item.controlId, item.name, item.typeStr, item.contentStr, item.checkNull);
			}
		} else {
			viewHolder.mApprovalProcessLinear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id and reads the row position from the tag set during
		// binding.
		if (view.getId() == R.id.more_view) {
			if (listens != null)
				listens.onClickVisible((Integer) view.getTag());
		} else if (view.getId() == R.id.see_rectification_tx) {//查看整改处理
			// Reached only while the button is visible, that is when remouldid is positive. Opens
			// rectification details with that id and the entity's projectId.
			context.startActivity(new Intent(context, RectificationNewDetailsActivity.class).putExtra("id", mList.get((Integer) view.getTag()).remouldid)
					.putExtra("projectId", mList.get((Integer) view.getTag()).projectId));
		} else if (view.getId() == R.id.share_view) {
			// Sharing is sent as a broadcast with the action "project_acceptance_standard_share"
			// and the entity's remarkId under "id", so any registered receiver handles it and no
			// listener is needed.
			Intent intent = new Intent();
			intent.setAction("project_acceptance_standard_share");
			intent.putExtra("id", mList.get((Integer) view.getTag()).remarkId);
			mContext.sendBroadcast(intent);
		} else if (view.getId() == R.id.share_wx_linear) {
			if (listens != null)
				listens.onClickShare((Integer) view.getTag());
		} else if (view.getId() == R.id.see_more_tx) {
			if (listens != null)
				listens.onClickMore((Integer) view.getTag());
		} else if (view.getId() == R.id.add_rectification_tx) {
			if (listens != null) {
				listens.onClickConfirm((Integer) view.getTag());
			}
		} else if (view.getId() == R.id.go_acceptance_tx) {
			if (listens != null) {
				listens.onClickAcceptance((Integer) view.getTag());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
		// Reads the row position that onBindViewHolder stored on the grid.
		int positions = (int) parent.getTag();
		List<FileProjectDynamic> list = new ArrayList<>();
		// The attachment grid uses pics. Any other grid that reaches here, in practice the example
		// grid, uses examplePics.
		if (parent.getId() == R.id.annex_grid) {
			for (int n = 0; n < mList.get(positions).pics.size(); n++) {
				FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
				fileProjectDynamic.url = mList.get(positions).pics.get(n).getImg_url();
				fileProjectDynamic.fileName = mList.get(positions).pics.get(n).getTitle();
				list.add(fileProjectDynamic);
			}
		} else {
			for (int n = 0; n < mList.get(positions).examplePics.size(); n++) {
				FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
				fileProjectDynamic.url = mList.get(positions).examplePics.get(n).getImg_url();
				fileProjectDynamic.fileName = mList.get(positions).examplePics.get(n).getTitle();
				list.add(fileProjectDynamic);
			}
		}
		// p is the index of the tapped image in the list just built, so the preview opens on that
		// image with the whole set available.
		FileLoaderUtil.getInstance(mContext).mFindFile(list, p, "附件预览");
	}

	public void setFollowListens(AcceptanceStatusListens listens) {
		this.listens = listens;
	}

	/*
	动态添加View
	* */
	private void processView(Process item, LinearLayout mLinear, int id, int type, int labelId, int controlId, String title, String value, String hint, int checkNull) {
		// Each known type builds one row through StandardAddDetailsGroupUtils, pads it 12dp top
		// and bottom and adds a separator line after it. A type not listed adds nothing.
		switch (type) {
			case 0://标题
				View viewTextTitle = StandardAddDetailsGroupUtils.getGroup(0.6, mContext, labelId, controlId, null, title, value, hint);
				// Only the title row also gets 12dp of right padding.
				viewTextTitle.setPadding(0, ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
				mLinear.addView(viewTextTitle);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 1://单行输入框
				View viewText = StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, title, value, 1, hint);
				viewText.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(viewText);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 2://多行文本
				View viewTextMult = StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, title, value, 5, hint);
				viewTextMult.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(viewTextMult);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 3://单选
				RelativeLayout view1 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, title, value, hint);
				// The choice rows keep the Process item as their tag, so code that later finds the
				// row can get its item back.
				view1.setTag(item);
				view1.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(view1);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 4://多选
				RelativeLayout view2 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, title, value, hint);
				view2.setTag(item);
				view2.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(view2);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 5://日期控件
			// Date and time controls share one branch and both render as a choice row.
			case 11://时间控件
				RelativeLayout view3 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, title, value, hint);
				view3.setTag(item);
				view3.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(view3);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 6://印章管理盖章
				RelativeLayout viewSign = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, title, value, hint);
				viewSign.setTag(item);
				viewSign.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(viewSign);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 7://地址
				// The address row passes a 15 by 15 view with the icon_all_more image as the
				// choice group's extra view.
				View viewAddress = StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654
						, 15, 15, R.mipmap.icon_all_more), title, value, hint);
				viewAddress.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(viewAddress);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 8://印章选择印章类型
				RelativeLayout viewSignType = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, title, value, hint);
				viewSignType.setTag(item);
				viewSignType.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(viewSignType);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				break;
			case 9://（只能输入数字）单行输入框
				// The digits-only input is built by the money-style single-line group with one
				// line.
				RelativeLayout inputDigit = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, title, value, 1, hint);
				inputDigit.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
				mLinear.addView(inputDigit);
				mLinear.addView(ViewUtils.getLinesView(mContext, 0));
				EditText textView = (EditText) inputDigit.findViewById(item.controlId);
				break;
		}
	}

	/**
	 * Each callback gets the adapter position read from the clicked view's tag, so the host must
	 * index the same list it passed to the constructor.
	 */
	public interface AcceptanceStatusListens {
		void onClickVisible(int position);

		void onClickShare(int position);

		void onClickMore(int position);

		void onClickConfirm(int position);

		void onClickAcceptance(int position);
	}
}
