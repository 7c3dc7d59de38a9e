/*
 * Binds a list of ProportionInfo payment-plan entries to list rows. Each row has a check icon,
 * amount fields, a colored status text and an expandable details block built in code. getView
 * reuses inflated rows through ViewHolder, then rebuilds the details block from scratch on every
 * bind using the private factories getDetailsLinear, getDetailsGroup, getChoiceGroup and
 * getLinesView. The adapter is also the click listener for the expand toggle and the two reminder
 * cells; each of these stores its row position as its tag, and onClick either flips the entry's
 * isExpand flag and redraws, or opens a reminder dialog for that entry. The Context passed in must
 * be an Activity that also implements View.OnClickListener, because the detail cells cast it to
 * both.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

public class PaymentInfoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for inflation and, cast to Activity, for building the detail views and as the click
     * listener of the label/value cells.
     */
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing list held by reference from the caller; onClick changes its entries in place, and a
     * null list shows zero rows.
     */
    private List<ProportionInfo> lists;
    /**
     * Passed through unchanged to the reminder dialogs opened from onClick.
     */
    private int projectId;

    public PaymentInfoAdapter(Context context, List<ProportionInfo> lists, int projectId) {
        this.context = context;
        this.projectId = projectId;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list yields a count of zero, so getView, which indexes lists directly, is only
        // asked for rows when the list exists.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_fragment_receivablesplan_fragment_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.mProportion = (TextView) convertView.findViewById(R.id.proportion);
            holder.mHirepurchase = (TextView) convertView.findViewById(R.id.hirepurchase);
            holder.examineStateTx = (TextView) convertView.findViewById(R.id.examine_state_tx);
            // Captured once from the inflated layout so that a recycled row whose status had a
            // custom color can be reset to the layout's own color when the next entry has none.
            holder.defaultStatusColors = holder.examineStateTx.getTextColors();
            holder.collapseView = convertView.findViewById(R.id.unfold_and_collapse_view);
            holder.mInstallment = (TextView) convertView.findViewById(R.id.installment_payment_tx);
            holder.mFixed = (TextView) convertView.findViewById(R.id.fixed_collection_tx);
            holder.mAggregate = (TextView) convertView.findViewById(R.id.aggregate_collection_tx);
            holder.detailsLinear = (LinearLayout) convertView.findViewById(R.id.details_linear);
            holder.remarkLine = convertView.findViewById(R.id.remark_line);
            holder.remark = (TextView) convertView.findViewById(R.id.plan_remark);
            convertView.setTag(holder);
        } else {
            // Recycled row: the child views were looked up at first inflation and are reused
            // through the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // isCheck == 1 shows the selected icon; any other value shows the unchecked one.
        if (lists.get(position).isCheck == 1) {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        // isExpand == 0 collapses the row: details hidden, remark line shown, open icon. Any other
        // value expands it and hides the remark line instead; onClick switches the value between 0
        // and 1.
        if (lists.get(position).isExpand == 0) {
            holder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_open);
            holder.detailsLinear.setVisibility(View.GONE);
            holder.remarkLine.setVisibility(View.VISIBLE);
        } else {
            holder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_put_away);
            holder.detailsLinear.setVisibility(View.VISIBLE);
            holder.remarkLine.setVisibility(View.GONE);
        }
        // 移除所有View
        holder.detailsLinear.removeAllViews();
        // The details block was emptied just above because a recycled row still holds the previous
        // entry's detail views; without that, every bind would append another full set.
        holder.mProportion.setText(lists.get(position).Proportion);
        holder.mHirepurchase.setText(lists.get(position).hirePurchase);
        // Amounts are shown as the yen sign, a space, then the raw string, e.g. "1200.00" becomes
        // "¥ 1200.00"; a null field would read "¥ null".
        holder.mInstallment.setText("\u00A5 " + lists.get(position).installmentPayment);
        holder.mFixed.setText("\u00A5 " + lists.get(position).fixedCollection);
        holder.mAggregate.setText("\u00A5 " + lists.get(position).aggregateCollection);
        // A null or empty remark hides the remark view; otherwise the text gets a grey label
        // prefix in HTML font markup and is passed through Utils.isContentHtml.
        if (TextUtils.isEmpty(lists.get(position).remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + lists.get(position).remark));
        }
        // Listener and tag are set on every bind, not only at inflation, so a recycled row's
        // toggle reports its current position.
        holder.collapseView.setOnClickListener(this);
        holder.collapseView.setTag(position);
        holder.examineStateTx.setText(lists.get(position).statusStr);
        // A custom status color is accepted with or without a leading '#', e.g. "FF5722" becomes
        // "#FF5722"; Color.parseColor throws on a string it cannot parse.
        if (!TextUtils.isEmpty(lists.get(position).statusFontColor)) {
            if (lists.get(position).statusFontColor.contains("#"))
                holder.examineStateTx.setTextColor(Color.parseColor(lists.get(position).statusFontColor));
            else
                holder.examineStateTx.setTextColor(Color.parseColor("#" + lists.get(position).statusFontColor));
        } else {
            // Restores the layout's color so a recycled row does not keep the previous entry's
            // custom color.
            holder.examineStateTx.setTextColor(holder.defaultStatusColors);
        }
        //直接费用&间接费用
        holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "直接费用：", lists.get(position).zjAmount), getDetailsGroup((Activity) context, "间接费用：", lists.get(position).jjAmount)));
        // Five two-column label/value rows are added, each followed by an 8dp blank spacer; the
        // reminder row is added last with no spacer after it.
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        //变更&巡检赏罚
        holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "变    更：", lists.get(position).bgPrice), getDetailsGroup((Activity) context, "巡检赏罚：", lists.get(position).sfPrice)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        //扣材料款&扣劳务款
        holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "扣材料款：", lists.get(position).clPrice), getDetailsGroup((Activity) context, "扣劳务款：", lists.get(position).lwPrice)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        //扣工费 & 扣小单费
        holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "扣 工 费：", lists.get(position).gfAmount), getDetailsGroup((Activity) context, "扣小单费：", lists.get(position).xdfAmount)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        //扣维修费&提醒方式
        holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "扣维修费：", lists.get(position).wxAmount), getDetailsGroup((Activity) context, "提醒方式：", lists.get(position).txfsStr)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        //付款提醒&被提醒人
        final RelativeLayout choiceGroup = getChoiceGroup((Activity) context, 10001038, 100001038, ViewUtils.getDrawView((Activity) context, 0, 15, 15, 0), "付款提醒：", "查看", 0);
        // The cell's own id, 10001038 set inside getChoiceGroup, is what onClick switches on, and
        // the tag carries the row position; the second id, 100001038, goes to the cell's blue text
        // view.
        choiceGroup.setOnClickListener(this);
        choiceGroup.setTag(position);
        // Clears the 10/9/10/10 dp padding that getChoiceGroup applies, for cells placed inside
        // the details rows.
        choiceGroup.setPadding(0, 0, 0, 0);
        //被提醒人
        final RelativeLayout otherGroup = getChoiceGroup((Activity) context, 10001039, 100001039, ViewUtils.getDrawView((Activity) context, 0, 15, 15, 0), "被提醒人：", "查看", 0);
        otherGroup.setOnClickListener(this);
        // Same wiring as the payment reminder cell, but with id 10001039, which onClick routes to
        // the reminded-people dialog.
        otherGroup.setTag(position);
        otherGroup.setPadding(0, 0, 0, 0);
        // isReminderType == 0 puts the clickable payment reminder cell in the first column; any
        // other value shows reminderTime as plain text there instead. The second column is always
        // the clickable reminded-people cell.
        if (lists.get(position).isReminderType == 0)
            holder.detailsLinear.addView(getDetailsLinear((Activity) context, choiceGroup, otherGroup));
        else
            holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "付款提醒：", lists.get(position).reminderTime), otherGroup));
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Every view routed here had an Integer position tag set in getView; unboxing would throw
        // for a view without one.
        int position = (int) view.getTag();
        switch (view.getId()) {
            // A value of 1 becomes 0 and any other value becomes 1, then notifyDataSetChanged
            // makes getView show or hide the details block.
            case R.id.unfold_and_collapse_view:
                ProportionInfo info = lists.get(position);
                if (info.isExpand == 1)
                    info.isExpand = 0;
                else
                    info.isExpand = 1;
                lists.set(position, info);
                notifyDataSetChanged();
                break;
            // Matches the id given to choiceGroup. It opens the node dialog only when the entry's
            // mList has items, otherwise it shows a toast; mList must be non-null.
            case 10001038:
                //查看付款提醒
                if (lists.get(position).mList.size() > 0) {
                    // Order matters: builder() creates the dialog and its list view,
                    // getShareDialog then attaches the adapter to that view, and show() displays
                    // it.
                    new PaymentRemindNodeUtils(context).builder().getShareDialog(projectId, lists.get(position).mList).show();
                } else {
                    ToastUtils.showShortCenterToast(context, "暂无付款提醒");
                }
                break;
            // Matches otherGroup's id. It opens the people dialog for a non-empty mScheduleList,
            // otherwise it shows a toast; mScheduleList must be non-null.
            case 10001039:
                //查看被提醒人
                if (lists.get(position).mScheduleList.size() > 0) {
                    new PaymentRemindPeopleUtils(context).builder().getShareDialog(projectId, lists.get(position).mScheduleList).show();
                } else {
                    ToastUtils.showShortCenterToast(context, "暂无被提醒人");
                }
                break;
        }
    }

    /**
     * 横向的LinearLayout，里面有两个RelativeLayout
     *
     * @param activity
     * @return
     */
    private LinearLayout getDetailsLinear(Activity activity, RelativeLayout view1, RelativeLayout view2) {
        LinearLayout group = ViewUtils.getLinearLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.trans));
        group.setOrientation(LinearLayout.HORIZONTAL);
        // Both cells share one LayoutParams with width 0 and weight 1, so each takes half the
        // row's width whatever its content.
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lLayoutParams.weight = 1;
        group.addView(view1, lLayoutParams);
        group.addView(view2, lLayoutParams);
        return group;
    }

    /**
     * 获取带选择的条挑
     */
    private RelativeLayout getChoiceGroup(Activity activity, int mId, int textId, View mView, String titleName, String content, int style) {
        // Builds a cell from a grey title, a blue content text and an optional image. mId becomes
        // the cell's own id, used for click routing, and textId the content text's id, which the
        // image anchors to when style is 1.
        RelativeLayout itemRelativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.transparent));
        itemRelativeLayout.setId(mId);
        RelativeLayout.LayoutParams colorRelativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorRelativeLayout.addRule(RelativeLayout.RIGHT_OF, 100000048);
        // 标题TextView
        itemRelativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleName), colorRelativeLayout);
        // 内容TextView(可选)
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content sits right of the title, whose id 100000003 is the one passed to
        // ViewUtils.getHintTextView above.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // style 0 reserves 30dp right of the content for an image aligned to the parent's right
        // edge; style 1 instead places the image 8dp right of the content text, vertically
        // centered.
        if (style == 0)
            layoutParams.rightMargin = Utils.dp2px(activity, 30);
        TextView mContent = getTextView(activity, textId, activity.getResources().getColor(R.color.purpose_important_blue_color_1f79ff), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content);
        mContent.setText(content);
        mContent.setGravity(Gravity.RIGHT);
        mContent.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        itemRelativeLayout.addView(mContent, layoutParams);
        // 右边的图(可选)
        if (mView != null) {
            // Adding the view to the RelativeLayout first makes its layout params
            // RelativeLayout.LayoutParams, so the cast on the next line holds.
            itemRelativeLayout.addView(mView);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mView.getLayoutParams();
            if (style == 1) {
                layoutParams1.leftMargin = Utils.dp2px(activity, 8);
                layoutParams1.addRule(RelativeLayout.RIGHT_OF, textId);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            // Reassigns the params so that the new rules take effect on the next layout pass.
            mView.setLayoutParams(layoutParams1);
        }
        // 设置间距(点击时的间距)
        itemRelativeLayout.setPadding(ViewUtils.dip2px(activity, 10), ViewUtils.dip2px(activity, 9), ViewUtils.dip2px(activity, 10), ViewUtils.dip2px(activity, 10));
        return itemRelativeLayout;
    }

    //创建TextView
    private TextView getTextView(Activity activity, int mId, int textColor, int textSize, int editwidth, int editheight, String hints) {
        // Builds a text view with id mId, size and color as given and width and height passed
        // through Utils.dip2px; its last argument is set as hint text, and getChoiceGroup also
        // sets it as the visible text.
        TextView editText = new TextView(activity);
        editText.setId(mId);
        ViewGroup.LayoutParams id_pp = new ViewGroup.LayoutParams(Utils.dip2px(activity, editwidth), Utils.dip2px(activity, editheight));
        editText.setLayoutParams(id_pp);
        editText.setTextColor(textColor);
        editText.setTextSize(textSize);
        editText.setHint(hints);
        editText.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return editText;
    }

    /**
     * 横向RelativeLayout，标题+内容
     *
     * @param activity
     * @return
     */
    private RelativeLayout getDetailsGroup(Activity activity, String titleName, String content) {
        // Label/value cell: a grey title with id 100000003 and a dark content text to its right,
        // vertically centered and ellipsized at the end.
        RelativeLayout group = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.trans));
        group.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams colorRelativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 标题TextView
        group.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleName), colorRelativeLayout);
        // 内容TextView
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView content1 = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content);
        content1.setText(content);
        content1.setEllipsize(TextUtils.TruncateAt.END);
        group.addView(content1, layoutParams);
        // Clicks on the whole cell go to the hosting Activity, not this adapter; the cast throws
        // ClassCastException if that Activity does not implement View.OnClickListener.
        group.setOnClickListener((View.OnClickListener) activity);
        return group;
    }

    /**
     * 下方Line(见缝插针效果)
     *
     * @param activity
     * @return
     */
    private View getLinesView(Activity activity, int height) {
        // Blank full-width spacer whose height is dip-converted, e.g. 8 gives 8dp of space between
        // detail rows.
        View mView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        mView.setLayoutParams(layoutParams);
        return mView;
    }

    /**
     * Caches a row's child views so getView looks them up once per inflation; defaultStatusColors
     * keeps the status text's layout color for resetting on reuse.
     */
    class ViewHolder {
        public ImageView checkedIv;
        public TextView mProportion;
        public TextView mHirepurchase;
        public TextView mInstallment;
        public TextView mFixed;
        public TextView mAggregate;
        public TextView examineStateTx;
        public ColorStateList defaultStatusColors;
        public LinearLayout detailsLinear;
        public View collapseView;
        public View remarkLine;
        public TextView remark;
    }
}
