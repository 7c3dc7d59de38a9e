/*
 * A list adapter that shows one row per ProportionInfo. Each row has an editable percentage, an
 * editable amount and a remark, plus read-only installment, fixed and total sums, and it lets the
 * user choose how the payment reminder works and who receives it. Rows are inflated once and
 * reused through a ViewHolder, and every bind rewrites the row position into view tags; listeners
 * attached only once read those tags to find the current row. Percentage and amount edits are not
 * stored in the list here but are forwarded to an OperationProportionInfo callback. Reminder-type
 * toggles and picked dates are written into the entity and redrawn, while node and person picking
 * start activities for result that the hosting Activity must handle.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.home.project.workers.SelectNodeListActivity;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * 分包方案设置
 */
public class SubPackagePaymentProportionInfoAdapter extends BaseAdapter implements View.OnFocusChangeListener, View.OnClickListener {
    private List<ProportionInfo> lists;
    private LayoutInflater mInflater;
    /**
     * Stays null until setOprationListener is called; every watcher checks for null and then skips
     * the callback, so edits made before a listener is set are not reported.
     */
    private OperationProportionInfo icallBack = null;
    /**
     * Passed to both picker activities so they can load data for this project.
     */
    private int projectId;
    private Activity context;

    public SubPackagePaymentProportionInfoAdapter(Activity context, List<ProportionInfo> lists, int projectId) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.projectId = projectId;
    }

    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Returns null for every position and getItemId returns 0, so callers read rows from the list
     * they supplied rather than through the adapter.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from XML are not
            // applied against the ListView.
            convertView = mInflater.inflate(R.layout.home_design_contract_createdsubpackagesplan_proportion_item, null);
            holder = new ViewHolder();
            holder.mProportion = (TextView) convertView.findViewById(R.id.proportion_tx);//分包款比例
            holder.mHireMoney = (EditText) convertView.findViewById(R.id.rece_amountofmoney_edit);//分包款金额
            holder.mHirepurchase = (EditText) convertView.findViewById(R.id.rece_proportion_edit);//分包款百分比

            holder.mProportionSettingEdit = (EditText) convertView
                    .findViewById(R.id.proportion_setting_edit);
            holder.passLl = (LinearLayout) convertView
                    .findViewById(R.id.pass_added_follow_up);
            holder.noPassLl = (LinearLayout) convertView
                    .findViewById(R.id.no_pass_added_follow_up);
            holder.passView = convertView.findViewById(R.id.pass_view);
            holder.noPassView = convertView.findViewById(R.id.no_pass_view);
            holder.paymentReminderLinear = (LinearLayout) convertView.findViewById(R.id.payment_reminder_linear);
            holder.mPayment = (TextView) convertView.findViewById(R.id.chose_payment_reminder_tx);
            holder.choseReminderLinear = (LinearLayout) convertView.findViewById(R.id.chose_reminder_linear);
            holder.mReminder = (TextView) convertView.findViewById(R.id.chose_reminder_tx);
            holder.mInstallment = (TextView) convertView.findViewById(R.id.installment_payment_tx);// 分期回款
            holder.mFixed = (TextView) convertView.findViewById(R.id.fixed_collection_tx);// 定额回款
            holder.mAggregate = (TextView) convertView.findViewById(R.id.aggregate_collection_tx);// 合计回款
            // The position tags are set here for a new row and again in the else branch for a
            // recycled row, so the once-attached watchers and focus listener always read the row
            // currently bound.
            holder.mHirepurchase.setTag(position);
            holder.mHireMoney.setTag(position);
            convertView.setTag(holder);
            /** 分包款比例*/
            holder.mHirepurchase.addTextChangedListener(new AttTextWatcher(holder));
            holder.mHirepurchase.setOnFocusChangeListener(this);
            /**分包款金额*/
            holder.mHireMoney.addTextChangedListener(new AttMoneyWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.mHirepurchase.setTag(position);
            holder.mHireMoney.setTag(position);
        }

        holder.mProportion.setText(lists.get(position).Proportion);
        /**分包款比例*/
        if (!TextUtils.isEmpty(lists.get(position).hirePurchase)) {
            try {
                holder.mHirepurchase.setText(Utils.mPlanDf.format(Double.valueOf(lists.get(position).hirePurchase)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.mHirepurchase.setText(lists.get(position).hirePurchase);
            }
        } else {
            holder.mHirepurchase.setText(lists.get(position).hirePurchase);
        }
        /**分包款金额*/
        if (!TextUtils.isEmpty(lists.get(position).hireMoney)) {
            try {
                holder.mHireMoney.setText(Utils.mPlanDf.format(Double.valueOf(lists.get(position).hireMoney)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.mHireMoney.setText(lists.get(position).hireMoney);
            }
        } else {
            holder.mHireMoney.setText(lists.get(position).hireMoney);
        }

        holder.mProportionSettingEdit.setText(lists.get(position).remark);
        // The three sums are numeric fields formatted with Utils.mPlanDf; the empty-string prefix
        // only turns the result into a String.
        holder.mInstallment.setText("" + Utils.mPlanDf.format(lists.get(position).fqMoeny));
        holder.mFixed.setText("" + Utils.mPlanDf.format(lists.get(position).gdMoeny));
        holder.mAggregate.setText("" + Utils.mPlanDf.format(lists.get(position).hjMoeny));
        // Click targets get the position as a tag because onClick has only the view to work from.
        holder.passLl.setTag(position);
        holder.noPassLl.setTag(position);
        holder.paymentReminderLinear.setTag(position);
        holder.choseReminderLinear.setTag(position);
        holder.passLl.setOnClickListener(this);
        holder.noPassLl.setOnClickListener(this);
        holder.paymentReminderLinear.setOnClickListener(this);
        holder.choseReminderLinear.setOnClickListener(this);
        // A reminder type of 0 selects the first option and shows the chosen node; any other value
        // selects the second option and shows the chosen date.
        if (lists.get(position).isReminderType == 0) {
            holder.passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            holder.noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            holder.mPayment.setText(lists.get(position).reminderNode);
        } else {
            holder.passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            holder.noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            holder.mPayment.setText(lists.get(position).reminderTime);
        }
        holder.mReminder.setText(lists.get(position).reminderName);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by getView; every view given this adapter as click listener
        // carries an Integer tag.
        final int position = (Integer) v.getTag();
        final ProportionInfo entity = lists.get(position);
        switch (v.getId()) {
            case R.id.pass_added_follow_up: {
                // Changing the type does not clear reminderNode or reminderTime, so switching back
                // shows the earlier choice again.
                entity.isReminderType = 0;
                lists.set(position, entity);
                notifyDataSetChanged();
                break;
            }
            case R.id.no_pass_added_follow_up: {
                entity.isReminderType = 1;
                lists.set(position, entity);
                notifyDataSetChanged();
                break;
            }
            case R.id.payment_reminder_linear: {
                if (entity.isReminderType == 0) {
                    // Node mode opens the node list with request code 291, passing the row
                    // position and its current nodeId; the result is applied by the hosting
                    // Activity, not by this adapter.
                    context.startActivityForResult(new Intent(context, SelectNodeListActivity.class).putExtra("positionId", position).putExtra("nodeId", lists.get(position).nodeId).putExtra("projectId", projectId), 291);

                } else {
                    // Date mode opens a picker that starts at today's date, not at the row's
                    // existing reminderTime.
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(context, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Months from the picker are zero-based, so 1 is added, and no zero
                            // padding is applied: year Y, monthOfYear 2 and dayOfMonth 5 give
                            // "Y-3-5".
                            entity.reminderTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            lists.set(position, entity);
                            notifyDataSetChanged();
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus keeps the picker's number fields from taking
                    // keyboard input, so the date changes only by scrolling.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                }
                break;
            }
            case R.id.chose_reminder_linear: {
                // Opens the person selector with request code 10003 for multiple selection,
                // passing the row's current mPlans as already selected and the position as
                // positionId; the host Activity must write the result back into the list.
                context.startActivityForResult(new Intent(context, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 2)
                        .putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2)
                        .putExtra("isShowOrganizational", 1)
                        .putExtra("isMultiple", true)
                        .putExtra("mSelectedList", lists.get(position).mPlans)
                        .putExtra("isSecondLevel", 2)
                        .putExtra("fromType", 1)
                        .putExtra("positionId", position)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("title", "被提醒人"), 10003);
                break;
            }
        }
    }

    public void setOprationListener(OperationProportionInfo icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Only the percentage field is registered, so only its case is handled. The row is flagged
     * with isInputPurchase 1 while the field has focus and 0 once focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.rece_proportion_edit:  //分包款百分比
                if (lists.size() == 0) return;
                EditText money = (EditText) v;
                money.getText().toString();
                int posion = (Integer) money.getTag();
                ProportionInfo entity = lists.get(posion);

                if (hasFocus) {  // 手动输入价格获取焦点
                    entity.isInputPurchase = 1;
                } else {
                    entity.isInputPurchase = 0;
                }
                lists.set(posion, entity);
                break;
        }
    }

    /**
     * Implemented by the host. input receives the percentage text before and during each change,
     * end receives the percentage after the change, and endMoney receives the amount after the
     * change.
     */
    public interface OperationProportionInfo {
        void end(int position, String amount);

        void input(int position, String amount);

        void endMoney(int position, String amount);
    }

    /**
     * Input filter for money fields that limits input to two decimal places. For dest "12.34" the
     * point is at index 2 and 5 minus 2 is 3, which is more than 2. An insertion at dstart 3
     * leaves 5 minus 3, which is 2 and under 3, so it is rejected by returning an empty string. An
     * insertion at dstart 0 gives 5 and is accepted by returning null.
     */
    public static class InputMoney implements InputFilter {
        private EditText money;

        public InputMoney(EditText et) {
            this.money = et;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A lone point typed at the very start rewrites the field with a leading zero, so ".5"
            // becomes "0.5".
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + source + dest);
            }
            if ((dest.toString().indexOf(".") != -1) && (dest.length() - dest.toString().indexOf(".") > 2) && (dest.length() - dstart < 3)) {
                return "";
            } else {
                return null;
            }
        }

    }

    /**
     * Forwards percentage edits. beforeTextChanged sends the old text and onTextChanged the new
     * text, both through input, then afterTextChanged sends the final text through end.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder hol) {
            this.holder = hol;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (icallBack != null) {
                int position = (Integer) holder.mHirepurchase.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (Integer) holder.mHirepurchase.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {// 观察edit变化
            if (icallBack != null) {
                int position = (Integer) holder.mHirepurchase.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }

    /**
     * Forwards amount edits only once each change is complete, through endMoney; the before and
     * during hooks do nothing.
     */
    private class AttMoneyWatcher implements TextWatcher {
        ViewHolder holder;

        public AttMoneyWatcher(ViewHolder hol) {
            this.holder = hol;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {// 观察edit变化
            if (icallBack != null) {
                int position = (Integer) holder.mHireMoney.getTag();
                icallBack.endMoney(position, s.toString());
            }
        }
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row instead of on every bind.
     */
    class ViewHolder {
        public TextView mProportion;
        public EditText mHirepurchase;
        public EditText mHireMoney;
        public EditText mProportionSettingEdit;
        public LinearLayout passLl, noPassLl, choseReminderLinear, paymentReminderLinear;
        public View passView, noPassView;
        public TextView mPayment, mReminder, mInstallment, mFixed, mAggregate;
    }
}
