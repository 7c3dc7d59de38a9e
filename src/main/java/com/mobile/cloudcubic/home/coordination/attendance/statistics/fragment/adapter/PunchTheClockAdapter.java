/*
 * Binds a list of SignRecord entries to clock-in rows, reusing row views through a ViewHolder kept
 * in each view's tag. When isnoSign is 1, a row shows only a red status badge. Otherwise it shows
 * the full layout, where the stage, time, address, remark, repair note and exception block each
 * appear or hide based on their own field. Colors come from the record, with a fixed hex default
 * when a color field is null. Three child views carry their row position as a tag and report taps
 * through a SignOnclick callback set by setSignOnClick; with no callback set, taps do nothing.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class PunchTheClockAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The caller's list is held by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<SignRecord> mList;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Stays null until setSignOnClick is called. onClick checks it before every callback.
     */
    private SignOnclick mOnclick;

    public PunchTheClockAdapter(Activity mContext, List<SignRecord> mList) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. The looked-up child views
        // are cached in a ViewHolder stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_fragmentpunchtheclock_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mWorkStageTx = (TextView) convertView
                    .findViewById(R.id.work_stage_tx);
            viewHolder.mWorkTimeTx = (TextView) convertView
                    .findViewById(R.id.work_time_tx);
            viewHolder.mSignTypeTx = (TextView) convertView
                    .findViewById(R.id.sign_type_tx);
            viewHolder.mRefreshTimeTx = (TextView) convertView
                    .findViewById(R.id.refresh_time_tx);
            viewHolder.mWorkAddressTx = (TextView) convertView
                    .findViewById(R.id.work_address_tx);
            viewHolder.mWorkDetailsTx = (TextView) convertView
                    .findViewById(R.id.work_details_tx);
            viewHolder.mWorkSignTypeTx = (TextView) convertView
                    .findViewById(R.id.work_sign_type_tx);
            viewHolder.mRepairTx = (TextView) convertView
                    .findViewById(R.id.repair_tx);
            viewHolder.mWorkStageLineView = convertView
                    .findViewById(R.id.work_stage_line_view);
            viewHolder.mWorkAddressIconView = convertView
                    .findViewById(R.id.work_address_icon_view);
            viewHolder.mWorkSignAbnormalView = (ImageView) convertView
                    .findViewById(R.id.work_sign_abnormal_view);
            viewHolder.mWorkSignAbnormalTx = (TextView) convertView
                    .findViewById(R.id.work_sign_abnormal_tx);
            viewHolder.mWorkSignRemarkLinear = (LinearLayout) convertView
                    .findViewById(R.id.work_sign_remark_linear);
            viewHolder.mWorkSignAbnormalLinear = (LinearLayout) convertView
                    .findViewById(R.id.work_sign_abnormal_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When isnoSign is 1, every part of the row except the status badge is hidden, and the
        // badge is always red whatever signStateColor holds.
        if (mList.get(position).isnoSign == 1) {
            viewHolder.mWorkStageTx.setVisibility(View.GONE);
            viewHolder.mWorkTimeTx.setVisibility(View.GONE);
            viewHolder.mSignTypeTx.setVisibility(View.GONE);
            viewHolder.mRefreshTimeTx.setVisibility(View.GONE);
            viewHolder.mWorkAddressTx.setVisibility(View.GONE);
            viewHolder.mWorkDetailsTx.setVisibility(View.GONE);
            viewHolder.mWorkStageLineView.setVisibility(View.GONE);
            viewHolder.mWorkAddressIconView.setVisibility(View.GONE);
            viewHolder.mWorkSignRemarkLinear.setVisibility(View.GONE);
            viewHolder.mRepairTx.setVisibility(View.GONE);
            viewHolder.mWorkSignAbnormalLinear.setVisibility(View.GONE);

            // mutate gives this view its own copy of the background drawable, so recoloring one
            // badge does not change other rows sharing the same drawable.
            viewHolder.mWorkSignTypeTx.setText(mList.get(position).signStateStr);
            ((GradientDrawable) viewHolder.mWorkSignTypeTx.getBackground().mutate()).setColor(Color.parseColor("#f6564d"));
        } else {
            // Because rows are recycled, every view hidden in the no-sign branch must be set
            // visible or hidden again on this path. Otherwise a reused row keeps the state of the
            // record shown before.
            viewHolder.mWorkStageTx.setVisibility(View.VISIBLE);
            viewHolder.mWorkTimeTx.setVisibility(View.VISIBLE);
            viewHolder.mSignTypeTx.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(mList.get(position).signStateRemark)) {
                viewHolder.mWorkDetailsTx.setVisibility(View.GONE);
            } else {
                viewHolder.mWorkDetailsTx.setVisibility(View.VISIBLE);
                viewHolder.mWorkDetailsTx.setText(mList.get(position).signStateRemark);
            }

            // The address and its icon appear only when isInnerSign is 1 and signAddress is
            // non-empty; every other case hides both.
            if (mList.get(position).isInnerSign == 1) {
                if (TextUtils.isEmpty(mList.get(position).signAddress)) {
                    viewHolder.mWorkAddressTx.setVisibility(View.GONE);
                    viewHolder.mWorkAddressIconView.setVisibility(View.GONE);
                } else {
                    viewHolder.mWorkAddressIconView.setVisibility(View.VISIBLE);
                    viewHolder.mWorkAddressTx.setVisibility(View.VISIBLE);
                    viewHolder.mWorkAddressTx.setText(mList.get(position).signAddress);
                }
            } else {
                viewHolder.mWorkAddressIconView.setVisibility(View.GONE);
                viewHolder.mWorkAddressTx.setVisibility(View.GONE);
            }

            // The badge falls back to "#1F79FF" when signStateColor is null. A non-null string
            // Color.parseColor cannot read makes it throw.
            viewHolder.mWorkSignTypeTx.setText(mList.get(position).signStateStr);
            ((GradientDrawable) viewHolder.mWorkSignTypeTx.getBackground().mutate())
                    .setColor(Color.parseColor(mList.get(position).signStateColor == null ? "#1F79FF"
                            : mList.get(position).signStateColor));

            // The repair note's text color and its two-pixel border both come from signBlockColor,
            // defaulting to "#1F79FF".
            if (TextUtils.isEmpty(mList.get(position).signBlockStr)) {
                viewHolder.mRepairTx.setVisibility(View.GONE);
            } else {
                viewHolder.mRepairTx.setVisibility(View.VISIBLE);
                viewHolder.mRepairTx.setText(mList.get(position).signBlockStr);
                viewHolder.mRepairTx.setTextColor(Color.parseColor(mList.get(position).signBlockColor == null ? "#1F79FF"
                        : mList.get(position).signBlockColor));
                ((GradientDrawable) viewHolder.mRepairTx.getBackground().mutate())
                        .setStroke(2, Color.parseColor(mList.get(position).signBlockColor == null ? "#1F79FF"
                                : mList.get(position).signBlockColor));
            }

            // signType 1 gives the "上" stage and the start-of-work label; any other value gives
            // "下" and the end-of-work label.
            if (mList.get(position).signType == 1) {
                viewHolder.mWorkStageTx.setText("上");
                viewHolder.mSignTypeTx.setText("上班打卡时间");
            } else {
                viewHolder.mWorkStageTx.setText("下");
                viewHolder.mSignTypeTx.setText("下班打卡时间");
            }

            // The connecting line is hidden only when isShowLine is 0; any other value shows it.
            if (mList.get(position).isShowLine == 0) {
                viewHolder.mWorkStageLineView.setVisibility(View.GONE);
            } else {
                viewHolder.mWorkStageLineView.setVisibility(View.VISIBLE);
            }
            viewHolder.mWorkTimeTx.setText(mList.get(position).signDate);
            // timeStr only decides whether mRefreshTimeTx is visible; its text is not set here.
            if (TextUtils.isEmpty(mList.get(position).timeStr)) {
                viewHolder.mRefreshTimeTx.setVisibility(View.GONE);
            } else {
                viewHolder.mRefreshTimeTx.setVisibility(View.VISIBLE);
            }
            // memoStr likewise only toggles the remark block, which gets a fixed grey "#949495"
            // border.
            if (TextUtils.isEmpty(mList.get(position).memoStr)) {
                viewHolder.mWorkSignRemarkLinear.setVisibility(View.GONE);
            } else {
                viewHolder.mWorkSignRemarkLinear.setVisibility(View.VISIBLE);
                ((GradientDrawable) viewHolder.mWorkSignRemarkLinear.getBackground().mutate())
                        .setStroke(2, Color.parseColor("#949495"));
            }
            // An empty exceptionStr hides the exception block. Otherwise its icon is loaded from
            // exceptionIcon. The border color and text color fall back to "#f6564d" when their
            // fields are null.
            if (TextUtils.isEmpty(mList.get(position).exceptionStr)) {
                viewHolder.mWorkSignAbnormalLinear.setVisibility(View.GONE);
            } else {
                viewHolder.mWorkSignAbnormalLinear.setVisibility(View.VISIBLE);
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                        mList.get(position).exceptionIcon,
                        viewHolder.mWorkSignAbnormalView);

                viewHolder.mWorkSignAbnormalTx.setText(mList.get(position).exceptionStr);

                ((GradientDrawable) viewHolder.mWorkSignAbnormalLinear.getBackground().mutate())
                        .setStroke(2,
                                Color.parseColor(mList.get(position).exceptionBackColor == null ? "#f6564d"
                                        : mList.get(position).exceptionBackColor));

                viewHolder.mWorkSignAbnormalTx.setTextColor(Color.parseColor(
                        mList.get(position).exceptionFontColor == null ? "#f6564d"
                        : mList.get(position).exceptionFontColor));
            }
        }
        /*
         * 每个控件加tag操作
         */
        viewHolder.mRefreshTimeTx.setOnClickListener(this);
        // Tags are reset on every bind because a recycled view still carries the position of the
        // row it showed before. onClick reads this tag as an Integer.
        viewHolder.mRefreshTimeTx.setTag(position);
        viewHolder.mWorkSignRemarkLinear.setOnClickListener(this);
        viewHolder.mWorkSignRemarkLinear.setTag(position);
        viewHolder.mWorkSignAbnormalLinear.setOnClickListener(this);
        viewHolder.mWorkSignAbnormalLinear.setTag(position);
        return convertView;
    }

    /**
     * Holds one row's child views, so they are looked up once per inflated view.
     */
    class ViewHolder {
        TextView mWorkStageTx;//上——下班签到提示
        TextView mWorkTimeTx;//签到时间
        TextView mSignTypeTx;//打卡类型
        TextView mRefreshTimeTx;//刷新时间
        TextView mWorkAddressTx;//工作地址
        TextView mWorkDetailsTx;//工作范围详情
        TextView mWorkSignTypeTx;//工作签到类型
        TextView mRepairTx;//补卡说明
        View mWorkStageLineView;//工作阶段线条
        View mWorkAddressIconView;//工作地址icon
        ImageView mWorkSignAbnormalView;//异常标志
        TextView mWorkSignAbnormalTx;//异常详情
        LinearLayout mWorkSignRemarkLinear;
        LinearLayout mWorkSignAbnormalLinear;
    }

    @Override
    public void onClick(View view) {
        // The tapped view's id picks the callback; each case does nothing while mOnclick is null.
        switch (view.getId()) {
            case R.id.work_sign_abnormal_linear:
                if (mOnclick != null) {
                    // carsh receives the row position of the tapped exception block.
                    mOnclick.carsh((Integer) view.getTag());
                }
                break;
            case R.id.refresh_time_tx:
                if (mOnclick != null) {
                    // refresh receives the record's id, looked up through the position tag, rather
                    // than the position itself.
                    mOnclick.refresh(mList.get((Integer) view.getTag()).id);
                }
                break;
            case R.id.work_sign_remark_linear:
                if (mOnclick != null) {
                    // findDetails receives the row position of the tapped remark block.
                    mOnclick.findDetails((Integer) view.getTag());
                }

                break;
        }
    }

    /**
     * Can be set or replaced at any time; onClick reads the current value on each tap.
     */
    public void setSignOnClick(SignOnclick signOnclick) {
        this.mOnclick = signOnclick;
    }

    /**
     * Receives the three tap events: carsh and findDetails get a row position, refresh gets a
     * record id.
     */
    public interface SignOnclick {
        void carsh(int positiom);

        void refresh(int id);

        void findDetails(int position);

    }

}
