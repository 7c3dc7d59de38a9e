/*
 * Binds a list of ProportionInfo records to payment-plan rows, inflating each row layout once and
 * reusing it through a ViewHolder stored as the view's tag. Each bind fills the fixed text fields,
 * then rebuilds a details container in code, alternating 8 dp spacers with two-column rows made by
 * getDetailsGroup or getChoiceGroup. The adapter is also the click listener for the row's payment
 * button and for two choice groups. Each of these carries the row position as its tag, and onClick
 * dispatches on view id: it either forwards the position to the callback set through setCodeClick
 * or opens a dialog for that row's mList or mScheduleList. context must be an Activity, since
 * getView casts it to one.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.project.workers.adapter.PaymentRemindNodeUtils;
import com.mobile.cloudcubic.home.project.workers.adapter.PaymentRemindPeopleUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

public class SubPackageProportionInfoAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	private List<ProportionInfo> lists;
	private Context context;
	/**
	 * Passed unchanged to both dialog helpers that onClick opens.
	 */
	private int projectId;
	/**
	 * Stays null until setCodeClick is called; until then, clicks on the payment button do
	 * nothing.
	 */
	private onCodeClick onClick;

	public SubPackageProportionInfoAdapter(Context context,
			List<ProportionInfo> lists, int projectId) {

		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.lists = lists;
		this.projectId = projectId;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked to read from it.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the child lookups of one inflated row, so a recycled view skips findViewById.
	 */
	class ViewHolder {
		public TextView mProportion;
		public TextView mHirepurchase;
		public TextView mGoCollectPaymentTx;
		public TextView mInstallment;
		public TextView mFixed;
		public TextView mAggregate;
		public LinearLayout detailsLinear;
		public View remarkLine;
		public TextView remark;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(
							R.layout.home_design_details_fragment_contract_fragment_subpackageplan_fragment_item,
							null);
			holder = new ViewHolder();
			holder.mProportion = (TextView) convertView
					.findViewById(R.id.proportion);
			holder.mHirepurchase = (TextView) convertView
					.findViewById(R.id.hirepurchase);
			holder.mGoCollectPaymentTx = (TextView) convertView
					.findViewById(R.id.go_collect_payment_tx);
			holder.mInstallment = (TextView) convertView
					.findViewById(R.id.installment_payment_tx);
			holder.mFixed = (TextView) convertView
					.findViewById(R.id.fixed_collection_tx);
			holder.mAggregate = (TextView) convertView
					.findViewById(R.id.aggregate_collection_tx);
			holder.detailsLinear = (LinearLayout) convertView
					.findViewById(R.id.details_linear);
			holder.remarkLine = convertView
					.findViewById(R.id.remark_line);
			holder.remark = (TextView) convertView
					.findViewById(R.id.plan_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mProportion.setText(lists.get(position).Proportion);
		holder.mHirepurchase.setText(lists.get(position).hirePurchase);
		// The button shows only when the flag is exactly 1; every other value hides it.
		if (lists.get(position).isShowFuKuanBtn == 1) {
			holder.mGoCollectPaymentTx.setVisibility(View.VISIBLE);
		} else {
			holder.mGoCollectPaymentTx.setVisibility(View.GONE);
		}
		// The tag is reset on every bind because a recycled view may still hold the position of
		// the row it showed before; onClick reads this tag to find the row.
		holder.mGoCollectPaymentTx.setTag(position);
		holder.mGoCollectPaymentTx.setOnClickListener(this);
		holder.mInstallment.setText("¥ " + lists.get(position).installmentPayment);
		holder.mFixed.setText("¥ " + lists.get(position).fixedCollection);
		holder.mAggregate.setText("¥ " + lists.get(position).aggregateCollection);
		// The container belongs to a recycled view, so without this step each bind would append a
		// further set of detail rows below those of the previous item.
		holder.detailsLinear.removeAllViews();
		// The pattern is a spacer, then a two-column row, repeated five times, then a final spacer
		// before the reminder row; the height 8 is converted from dp inside getLinesView.
		holder.detailsLinear.addView(getLinesView((Activity) context, 8));
		holder.detailsLinear.addView(getDetailsLinear((Activity) context,
				getDetailsGroup((Activity) context, "直接费用：",
						lists.get(position).zjAmount),
				getDetailsGroup((Activity) context, "间接费用：",
						lists.get(position).jjAmount)));
		holder.detailsLinear.addView(getLinesView((Activity) context, 8));
		holder.detailsLinear.addView(getDetailsLinear((Activity) context,
				getDetailsGroup((Activity) context, "变    更：",
						lists.get(position).bgPrice),
				getDetailsGroup((Activity) context, "巡检赏罚：",
						lists.get(position).sfPrice)));
		holder.detailsLinear.addView(getLinesView((Activity) context, 8));
		holder.detailsLinear.addView(getDetailsLinear((Activity) context,
				getDetailsGroup((Activity) context, "扣材料款：",
						lists.get(position).clPrice),
				getDetailsGroup((Activity) context, "扣劳务款：",
						lists.get(position).lwPrice)));
		holder.detailsLinear.addView(getLinesView((Activity) context, 8));
		holder.detailsLinear.addView(getDetailsLinear((Activity) context,
				getDetailsGroup((Activity) context, "扣 工 费：",
						lists.get(position).gfAmount),
				getDetailsGroup((Activity) context, "扣小单费：",
						lists.get(position).xdfAmount)));
		holder.detailsLinear.addView(getLinesView((Activity) context, 8));
		holder.detailsLinear.addView(getDetailsLinear((Activity) context,
				getDetailsGroup((Activity) context, "扣维修费：",
						lists.get(position).wxAmount),
				getDetailsGroup((Activity) context, "提醒方式：",
						lists.get(position).txfsStr)));
		holder.detailsLinear.addView(getLinesView((Activity) context, 8));
		// A new group is built on each bind with the fixed id 10001038, which onClick matches to
		// open the payment-reminder dialog; the last argument 0 selects the 30 dp right margin and
		// the parent-right icon.
		RelativeLayout item_tx = getChoiceGroup((Activity) context, 
				10001038,
				100001038,
				ViewUtils.getDrawView((Activity) context, 0, 15,15, 0), "付款提醒：", "查看",0);
		item_tx.setOnClickListener(this);
		item_tx.setTag(position); //设置隐藏标记
		// Zeroing the padding overrides the 10, 9, 10, 10 dp padding that getChoiceGroup applies.
		item_tx.setPadding(0, 0, 0, 0);
		// The id 10001039 is the one onClick matches to open the reminded-people dialog.
		RelativeLayout item_tx1 = getChoiceGroup((Activity) context, 
				10001039,
				100001039,
				ViewUtils.getDrawView((Activity) context, 0, 15,15, 0), "被提醒人：", "查看",0);
		item_tx1.setOnClickListener(this);
		item_tx1.setTag(position); //设置隐藏标记
		item_tx1.setPadding(0, 0, 0, 0);
		// When isReminderType is 0, the left column is the clickable group; any other value shows
		// reminderTime as plain text. The right column is always the clickable reminded-people
		// group.
		if(lists.get(position).isReminderType==0){
			holder.detailsLinear.addView(getDetailsLinear((Activity) context,
					item_tx,
					item_tx1));
		}else{
			holder.detailsLinear.addView(getDetailsLinear((Activity) context,
					getDetailsGroup((Activity) context, "付款提醒：",lists.get(position).reminderTime),
					item_tx1));
		}
		// A null or empty remark hides the view, so a recycled row does not keep the previous
		// item's remark; otherwise a grey label is prefixed and the HTML is passed through
		// Utils.isContentHtml.
		if (TextUtils.isEmpty(lists.get(position).remark)) {
			holder.remark.setVisibility(View.GONE);
		} else {
			holder.remark.setVisibility(View.VISIBLE);
			holder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>"
					+ lists.get(position).remark));
		}
		return convertView;
	}

	/** 组合控件 */
	private LinearLayout getDetailsLinear(Activity context,
			RelativeLayout mRigh, RelativeLayout mLeft) {
		LinearLayout mLinear = ViewUtils.getLinearLayout(context,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				context.getResources().getColor(R.color.trans));
		mLinear.setOrientation(LinearLayout.HORIZONTAL);
		// One params object with width 0 and weight 1 is used for both children, so the two
		// columns split the row width equally whatever their text length. The first argument,
		// mRigh, lands in the left column.
		LinearLayout.LayoutParams params_rela = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		mLinear.addView(mRigh, params_rela);
		mLinear.addView(mLeft, params_rela);
		return mLinear;
	}

	/** 单个组合控 */
	private RelativeLayout getDetailsGroup(Activity context, String frist_name,
			String last_name) {
		// The label gets id 100000003 and the value is placed RIGHT_OF that id. Every group reuses
		// the id, but RelativeLayout rules resolve only among the group's own children.
		RelativeLayout mRigh = ViewUtils.getRelaLayout(context,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, context
						.getResources().getColor(R.color.white));
		mRigh.setBackgroundResource(R.drawable.all_bg_tran);
		/** first_name */
		RelativeLayout.LayoutParams mNoFishedRelaParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView mNoFishedTxFrist = ViewUtils
				.getHintTextView(
						context,
						100000003,
						context.getResources().getColor(
								R.color.purpose_auxiliary_color_9e9e9e), 14,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						frist_name);
		mRigh.addView(mNoFishedTxFrist, mNoFishedRelaParams);
		/** last_name */
		RelativeLayout.LayoutParams mNoFishedRelaParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mNoFishedRelaParams1.addRule(RelativeLayout.RIGHT_OF,
				100000003);
		mNoFishedRelaParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView mNoFishedTxlast = ViewUtils
				.getTextView(
						context,
						10000005,
						context.getResources().getColor(
								R.color.purpose_important_color_212121), 14,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						last_name);
		// Setting the text again here means the value shows as text, whatever
		// ViewUtils.getTextView does with its last argument.
		mNoFishedTxlast.setText(last_name);
		mNoFishedTxlast.setEllipsize(TruncateAt.END);
		mRigh.addView(mNoFishedTxlast, mNoFishedRelaParams1);
		// Clicks on each detail group go to the hosting Activity cast to OnClickListener, so that
		// Activity must implement the interface or this cast throws.
		mRigh.setOnClickListener((OnClickListener) context);
		return mRigh;
	}
	
	/**
	 * Builds a title with id 100000003, a blue content text with id text_id to its right, and an
	 * optional icon. The group's own id is group_id, which is what onClick switches on. With
	 * type_right_margin 0, as getView passes, the content gets a 30 dp right margin and the icon
	 * goes to the else branch, aligned to the parent's right.
	 */
	private RelativeLayout getChoiceGroup(Activity context,/** 布局的id */
	int group_id, /** 修改内容的id */
	int text_id,/**带图标的view*/
	View drawView, /** 标题文本 */
	String text_frist,/** 标题提示 */
	String text_last, int type_right_margin) /** 0：内容右边距30dp，1：图标紧跟内容右侧，其他：图标靠父布局右侧 */
	{
		RelativeLayout getChoiceGroup = ViewUtils
				.getRelaLayout(
						context,
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						context.getResources().getColor(R.color.transparent));
		getChoiceGroup.setId(group_id);
		RelativeLayout.LayoutParams mTextRela_1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextRela_1.addRule(RelativeLayout.RIGHT_OF, 100000048);
		TextView mEdText_1 = ViewUtils.getHintTextView(context,
				100000003, context.getResources()
						.getColor(R.color.purpose_auxiliary_color_9e9e9e),
				14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				text_frist);
		getChoiceGroup.addView(mEdText_1, mTextRela_1);

		RelativeLayout.LayoutParams mNoFishedRelaParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mNoFishedRelaParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		if(type_right_margin==0){
			mNoFishedRelaParams.rightMargin = Utils.dp2px(context, 30);
		}
		// The local getTextView puts text_last only into the hint, so the setText that follows is
		// what makes it visible; the light hint colour shows only if the text is empty.
		TextView mEdText = getTextView(context, text_id, context.getResources()
				.getColor(R.color.purpose_important_blue_color_1f79ff),
				14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				text_last);
		mEdText.setText(text_last);
		mEdText.setGravity(Gravity.RIGHT);
		mEdText.setHintTextColor(context.getResources().getColor(
				R.color.purpose_tips_color_e0e0e0));
		getChoiceGroup.addView(mEdText, mNoFishedRelaParams);

		/** 带图标的 eView */
		if (drawView != null) {
			getChoiceGroup.addView(drawView);
			// drawView's layout params must be RelativeLayout.LayoutParams once it has been added
			// here; otherwise this cast throws.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawView
					.getLayoutParams();
			if(type_right_margin==1){
				params.leftMargin =Utils.dp2px(context,8);
				params.addRule(RelativeLayout.RIGHT_OF, mEdText.getId());
				params.addRule(RelativeLayout.CENTER_VERTICAL);
			}else{
				// -1 equals RelativeLayout.TRUE, which turns the rule on.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			}
			
			drawView.setLayoutParams(params);
		}
		getChoiceGroup.setPadding(ViewUtils.dip2px(context, 10),
				ViewUtils.dip2px(context, 9),
				ViewUtils.dip2px(context, 10),
				ViewUtils.dip2px(context, 10));
		return getChoiceGroup;
	}
	
	/** 间隔 */
	private View getLinesView(Activity context,  int height) {
		// A blank spacer with MATCH_PARENT width and a height converted from dp; it uses
		// LinearLayout params because it is only added to the details LinearLayout.
		View mView = new View(context);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(context, height)));
		return mView;
	}
	
	/** 单独控件 */
	private TextView getTextView(Activity context, int mId, int color,
			int textSize, int width, int height, String text) {
		// The width and height both pass through Utils.dip2px. The text argument becomes the hint,
		// not the text, so callers set the text themselves.
		TextView mTextView = new TextView(context);
		mTextView.setId(mId);
		mTextView.setLayoutParams(new LayoutParams(Utils.dip2px(context,
				width), Utils.dip2px(context, height)));
		mTextView.setTextColor(color);
		mTextView.setTextSize(textSize);
		mTextView.setHint(text);
		mTextView.setHintTextColor(context.getResources().getColor(
				R.color.purpose_tips_color_e0e0e0));

		return mTextView;
	}
	/**
	 * Receives the row position when a row's payment button is clicked.
	 */
	public interface onCodeClick {
		void click(int position);
	}

	public void setCodeClick(onCodeClick onClick) {
		this.onClick = onClick;
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener gets an Integer position tag in getView, so the
		// cast and unboxing hold for all of them.
		int position = (int) v.getTag();
		switch (v.getId()) {
		// Forwards the tagged position to the callback, if one has been set.
		case R.id.go_collect_payment_tx:
			if (onClick != null) {
				onClick.click((int) v.getTag());
			}
			break;
			case 10001038:
				// A non-empty reminder list opens the node dialog for this project; an empty one
				// shows a short centred toast instead.
				if (lists.get(position).mList.size() > 0) {
					new PaymentRemindNodeUtils(context).builder().getShareDialog(projectId, lists.get(position).mList)
							.show();
				} else {
					ToastUtils.showShortCenterToast(context, "暂无付款提醒");
				}
				break;// 点击了付款提醒
			case 10001039:
				// The same pattern as above, using the row's schedule list and the people dialog.
				if (lists.get(position).mScheduleList.size() > 0) {
					new PaymentRemindPeopleUtils(context).builder().getShareDialog(projectId, lists.get(position).mScheduleList)
							.show();
				} else {
					ToastUtils.showShortCenterToast(context, "暂无被提醒人");
				}
				break; // 被提醒人
		default:
			break;
		}
	}

}
