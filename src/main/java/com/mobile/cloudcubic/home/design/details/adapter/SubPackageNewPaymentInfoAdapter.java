/*
 * Shows a list of payment-plan entries (ProportionInfo): each row has its proportion, installment
 * and collection texts, an optional status label and remark, and a fold-out panel of cost figures
 * built in code. The adapter handles its own clicks. Every clickable view carries its row position
 * as a tag, and onClick reads that tag. Tapping the fold control flips isExpand on the shared list
 * item and redraws. The two "查看" cells open reminder dialogs with projectId, or show a toast when
 * there is nothing to list. The context must be an Activity that also implements
 * View.OnClickListener, because getView and getDetailsGroup cast it to both.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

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
import android.widget.RadioGroup;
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

/**
 * 收款计划列表(含折叠小项可查看费用构成)
 */
public class SubPackageNewPaymentInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * Shared with the caller and changed in place when a row is folded or unfolded. It may be
     * null, which getCount treats as an empty list.
     */
    private List<ProportionInfo> lists;
    private Context context;
    /**
     * Not used for display; it is passed unchanged to both reminder dialogs.
     */
    private int projectId;

    public SubPackageNewPaymentInfoAdapter(Context context, List<ProportionInfo> lists, int projectId) {
        this.context = context;
        this.projectId = projectId;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reads from it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; getView and onClick read the list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up only when there is nothing to recycle;
        // reused rows take their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_fragment_receivablesplan_fragment_item, null);
            holder = new ViewHolder();
            holder.checkedIv = convertView.findViewById(R.id.checked_selected_item);
            holder.mProportion = convertView.findViewById(R.id.proportion);
            holder.mHirepurchase = convertView.findViewById(R.id.hirepurchase);
            holder.examineStateTx = convertView.findViewById(R.id.examine_state_tx);
            // The layout's own status colors are captured once, at inflation. A recycled row whose
            // earlier item set a custom color can then be put back to the default when the new
            // item has no color.
            holder.examineStateColors = holder.examineStateTx.getTextColors();
            holder.collapseView = convertView.findViewById(R.id.unfold_and_collapse_view);
            holder.mInstallment = convertView.findViewById(R.id.installment_payment_tx);
            holder.mFixed = convertView.findViewById(R.id.fixed_collection_tx);
            holder.mAggregate = convertView.findViewById(R.id.aggregate_collection_tx);
            holder.detailsLinear = convertView.findViewById(R.id.details_linear);
            holder.remarkLine = convertView.findViewById(R.id.remark_line);
            holder.remark = convertView.findViewById(R.id.plan_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The selection icon stays hidden in this list, though its image still follows isCheck (1
        // selects).
        holder.checkedIv.setVisibility(View.GONE);
        if (lists.get(position).isCheck == 1) {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        // isExpand 0 means collapsed: the detail panel is hidden and the remark line shown. Any
        // other value shows the panel and hides that line.
        if (lists.get(position).isExpand == 0) {
            holder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_open);
            holder.detailsLinear.setVisibility(View.GONE);
            holder.remarkLine.setVisibility(View.VISIBLE);
        } else {
            holder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_put_away);
            holder.detailsLinear.setVisibility(View.VISIBLE);
            holder.remarkLine.setVisibility(View.GONE);
        }
        // The detail panel is rebuilt on every bind. Clearing it first keeps a recycled row from
        // stacking the previous item's cells under the new ones.
        holder.detailsLinear.removeAllViews();
        holder.mProportion.setText(lists.get(position).Proportion);
        holder.mHirepurchase.setText(lists.get(position).hirePurchase);
        holder.mInstallment.setText(lists.get(position).installmentPayment);
        holder.mFixed.setText(lists.get(position).fixedCollection);
        holder.mAggregate.setText(lists.get(position).aggregateCollection);
        // A null or empty remark hides the text. Otherwise the remark is prefixed with a grey
        // label and rendered as HTML through Utils.isContentHtml.
        if (TextUtils.isEmpty(lists.get(position).remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + lists.get(position).remark));
        }
        holder.collapseView.setOnClickListener(this);
        // The position must be re-tagged on every bind, because the same toggle view is reused for
        // other positions.
        holder.collapseView.setTag(position);
        if (TextUtils.isEmpty(lists.get(position).statusStr)) {
            holder.examineStateTx.setVisibility(View.GONE);
        } else {
            holder.examineStateTx.setVisibility(View.VISIBLE);
            holder.examineStateTx.setText(lists.get(position).statusStr);
            // A color is accepted with or without a leading '#'. For example, "FF5722" becomes
            // "#FF5722". Color.parseColor throws IllegalArgumentException on a string it cannot
            // read.
            if (!TextUtils.isEmpty(lists.get(position).statusFontColor)) {
                if (lists.get(position).statusFontColor.contains("#")) {
                    holder.examineStateTx.setTextColor(Color.parseColor(lists.get(position).statusFontColor));
                } else {
                    holder.examineStateTx.setTextColor(Color.parseColor("#" + lists.get(position).statusFontColor));
                }
            } else {
                holder.examineStateTx.setTextColor(holder.examineStateColors);
            }
        }
        // Five two-column lines follow, each separated by an 8dp spacer: direct/indirect cost,
        // change/inspection, material/labour deductions, work fee/small order fee, and repair
        // fee/reminder mode.
        holder.detailsLinear.addView(getDetailsLinear((Activity) context,
                getDetailsGroup((Activity) context, "直接费用：", lists.get(position).zjAmount),
                getDetailsGroup((Activity) context, "间接费用：", lists.get(position).jjAmount)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        holder.detailsLinear.addView(getDetailsLinear((Activity) context,
                getDetailsGroup((Activity) context, "变    更：", lists.get(position).bgPrice),
                getDetailsGroup((Activity) context, "巡检赏罚：", lists.get(position).sfPrice)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        holder.detailsLinear.addView(getDetailsLinear((Activity) context,
                getDetailsGroup((Activity) context, "扣材料款：", lists.get(position).clPrice),
                getDetailsGroup((Activity) context, "扣劳务款：", lists.get(position).lwPrice)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        holder.detailsLinear.addView(getDetailsLinear((Activity) context,
                getDetailsGroup((Activity) context, "扣 工 费：", lists.get(position).gfAmount),
                getDetailsGroup((Activity) context, "扣小单费：", lists.get(position).xdfAmount)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        holder.detailsLinear.addView(getDetailsLinear((Activity) context,
                getDetailsGroup((Activity) context, "扣维修费：", lists.get(position).wxAmount),
                getDetailsGroup((Activity) context, "提醒方式：", lists.get(position).txfsStr)));
        holder.detailsLinear.addView(getLinesView((Activity) context, 8));
        // The group id given here becomes the cell's view id, which onClick switches on. The
        // second id goes to the cell's value text. getDrawView supplies the image on the right
        // edge.
        RelativeLayout choiceLineLayout = getChoiceGroup((Activity) this.context, 10001038, 100001038, ViewUtils
                .getDrawView((Activity) this.context, 0, 15, 15, 0), "付款提醒：", "查看", 0);
        choiceLineLayout.setOnClickListener(this);
        choiceLineLayout.setTag(position);
        // The padding set inside getChoiceGroup is cleared so these cells line up with the plain
        // detail cells beside them.
        choiceLineLayout.setPadding(0, 0, 0, 0);
        RelativeLayout choicePerson = getChoiceGroup((Activity) this.context, 10001039, 100001039, ViewUtils
                .getDrawView((Activity) this.context, 0, 15, 15, 0), "被提醒人：", "查看", 0);
        choicePerson.setOnClickListener(this);
        choicePerson.setTag(position);
        choicePerson.setPadding(0, 0, 0, 0);
        // When isReminderType is 0, the reminder nodes open from a tappable cell. Any other value
        // shows reminderTime as plain text. The recipient cell is added in both cases.
        if (lists.get(position).isReminderType == 0) {
            holder.detailsLinear.addView(getDetailsLinear((Activity) context, choiceLineLayout, choicePerson));
        } else {
            holder.detailsLinear.addView(getDetailsLinear((Activity) context, getDetailsGroup((Activity) context, "付款提醒：", lists.get(position).reminderTime), choicePerson));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener was tagged with its Integer position in
        // getView.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.unfold_and_collapse_view:
                ProportionInfo proportionInfo = lists.get(pos);
                // The toggle maps 1 to 0 and any other value to 1, so an unexpected value expands
                // the row.
                if (proportionInfo.isExpand == 1) {
                    proportionInfo.isExpand = 0;
                } else {
                    proportionInfo.isExpand = 1;
                }
                // The same object is stored back. notifyDataSetChanged makes getView redraw the
                // row with its new fold state.
                lists.set(pos, proportionInfo);
                notifyDataSetChanged();
                break;
            case 10001038:
                // mList must be non-null here. When it is empty, a toast appears instead of an
                // empty dialog.
                if (lists.get(pos).mList.size() > 0) {
                    new PaymentRemindNodeUtils(context).builder()
                            .getShareDialog(projectId, lists.get(pos).mList)
                            .show();
                } else {
                    ToastUtils.showShortCenterToast(context, "暂无付款提醒");
                }
                break;
            case 10001039:
                // This works like the reminder-node case, but uses mScheduleList and the recipient
                // dialog.
                if (lists.get(pos).mScheduleList.size() > 0) {
                    new PaymentRemindPeopleUtils(context).builder()
                            .getShareDialog(projectId, lists.get(pos).mScheduleList)
                            .show();
                } else {
                    ToastUtils.showShortCenterToast(context, "暂无被提醒人");
                }
                break;
        }
    }

    // 项目收款计划
    class ViewHolder {
        public TextView mProportion, mHirepurchase, mInstallment, mFixed, mAggregate;
        public ImageView checkedIv;
        public View collapseView;
        public TextView examineStateTx;
        /**
         * The default status colors of this row's label, kept so a later bind can restore them.
         */
        public ColorStateList examineStateColors;
        public LinearLayout detailsLinear;
        public View remarkLine;
        public TextView remark;
    }

    /**
     * 合同金额结构 -- Item
     */
    private LinearLayout getDetailsLinear(Activity activity, RelativeLayout leftLinearLayout, RelativeLayout rightLinearLayout) {
        // 线性布局
        LinearLayout detailsLinear = ViewUtils.getLinearLayout(activity, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup
                .LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.trans));
        detailsLinear.setOrientation(LinearLayout.HORIZONTAL);

        // Both cells share one params object with width 0 and weight 1, so they split the row's
        // width in half whatever their content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                .WRAP_CONTENT, 1.0f);
        detailsLinear.addView(leftLinearLayout, layoutParams);
        detailsLinear.addView(rightLinearLayout, layoutParams);
        return detailsLinear;
    }

    /**
     * Builds a tappable cell with a grey hint, a blue value and an optional image. When typeView
     * is 0, the value keeps a 30dp right margin and the image is pinned to the right edge. When
     * typeView is 1, the image sits 8dp right of the value and is centered vertically.
     */
    private RelativeLayout getChoiceGroup(Activity activity, int groupId, int valueTvId, View imgView, String hint, String groupTx, int typeView) {
        RelativeLayout choice = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.transparent));
        choice.setId(groupId);

        // 标题
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        RelativeLayout.LayoutParams layoutParams = hintParams;
        TextView titleTypeHint = ViewUtils.getHintTextView(activity, 100000003, activity.getResources()
                .getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        choice.addView(titleTypeHint, layoutParams);

        // 值
        RelativeLayout.LayoutParams groupTxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value is placed right of the hint by using the id passed to getHintTextView.
        groupTxParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        if (typeView == 0) groupTxParams.rightMargin = Utils.dp2px(activity, 30);
        TextView valueTypeHint = getTextView(activity, valueTvId, activity.getResources().getColor(R.color
                .purpose_important_blue_color_1f79ff), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, groupTx);
        valueTypeHint.setText(groupTx);
        valueTypeHint.setGravity(Gravity.RIGHT);
        valueTypeHint.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        choice.addView(valueTypeHint, groupTxParams);

        // 右边
        if (imgView != null) {
            // The image is added first so its layout params belong to this RelativeLayout before
            // they are read back and given rules.
            choice.addView(imgView);
            RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            if (typeView == 1) {
                imgLayoutParams.leftMargin = Utils.dp2px(activity, 8);
                imgLayoutParams.addRule(RelativeLayout.RIGHT_OF, valueTvId);
                imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                // Here -1 is RelativeLayout.TRUE, which turns the rule on.
                imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            imgView.setLayoutParams(imgLayoutParams);
        }
        choice.setPadding(ViewUtils.dip2px(activity, 10), ViewUtils
                .dip2px(activity, 9), ViewUtils.dip2px(activity, 10), ViewUtils
                .dip2px(activity, 10));
        return choice;
    }

    /**
     * 创建文本控件
     *
     * @param size     字体大小 sp
     */
    private TextView getTextView(Activity activity, int id, int color, int size, int width, int height, String text) {
        TextView valueTypeHint = new TextView(activity);
        valueTypeHint.setId(id);
        final int H = Utils.dip2px(activity, height);
        final int W = Utils.dip2px(activity, width);
        valueTypeHint.setLayoutParams(new ViewGroup.LayoutParams(W, H));
        valueTypeHint.setTextColor(color);
        valueTypeHint.setTextSize(size);
        // The text is set only as a hint. getChoiceGroup also sets it as real text, so it shows in
        // the blue text color rather than the grey hint color.
        valueTypeHint.setHint(text);
        valueTypeHint.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return valueTypeHint;
    }

    /**
     * 合同金额结构 -- IteM
     */
    private RelativeLayout getDetailsGroup(Activity activity, String hint, String valueTx) {
        RelativeLayout detailsRela = ViewUtils.getRelaLayout(activity, RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.trans));
        detailsRela.setBackgroundResource(R.drawable.all_bg_tran);

        // 标题
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Ids repeat across cells, which works because each cell is its own RelativeLayout and the
        // RIGHT_OF rule only looks among its own children.
        TextView detailsHint = ViewUtils.getHintTextView(activity, 100000003, activity.getResources()
                .getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        detailsRela.addView(detailsHint, hintParams);

        // 右边值
        RelativeLayout.LayoutParams detailsValParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailsValParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        detailsValParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView detailsValue = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R
                .color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT, valueTx);
        detailsValue.setText(valueTx);
        // Long amounts are cut with an ellipsis at the end instead of pushing past the half-width
        // column.
        detailsValue.setEllipsize(TextUtils.TruncateAt.END);
        detailsRela.addView(detailsValue, detailsValParams);

        // This cast requires the Activity to implement View.OnClickListener. Otherwise it throws
        // ClassCastException while the row is being bound.
        detailsRela.setOnClickListener((View.OnClickListener) activity);
        return detailsRela;
    }

    /**
     * Returns an empty, full-width spacer that is linesHei dp tall. Its params only fit a
     * LinearLayout parent.
     */
    private View getLinesView(Activity activity, int linesHei) {
        View linesView = new View(activity);
        linesView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils
                .dip2px(activity, linesHei)));
        return linesView;
    }
}
