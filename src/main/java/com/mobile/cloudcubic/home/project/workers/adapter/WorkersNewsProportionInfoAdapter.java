/*
 * Shows each ProportionInfo row as a repayment-plan entry with a proportion label, editable
 * hirePurchase text, remark, three formatted amounts, a two-way reminder choice and the reminder
 * person. The choice lives in isReminderType: 0 shows the node name and opens
 * SelectNodeListActivity, and any other value shows reminderTime and opens a date picker. Person
 * and node selection start activities for a result, so the picked values come back to the hosting
 * Activity under request codes 10003 and 291. Edits of the hirePurchase field reach an
 * OperationProportionInfo callback, while the reminder toggle and the picked date are written
 * straight into the list entity and the list is redrawn.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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

public class WorkersNewsProportionInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity context;
    private LayoutInflater mInflater;
    private List<ProportionInfo> lists;
    /**
     * Passed to both selector activities and built into the employee list URL.
     */
    private int projectId;

    public WorkersNewsProportionInfoAdapter(Activity context, List<ProportionInfo> lists, int projectId) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_contract_createdreceivablesplan_proportion_item, null);
            holder = new ViewHolder();
            holder.mProportion = (TextView) convertView.findViewById(R.id.proportion_tx);//回款比列
            holder.mHirepurchase = (EditText) convertView.findViewById(R.id.rece_proportion_edit);//回款比列
            holder.mProportionSettingEdit = (EditText) convertView.findViewById(R.id.proportion_setting_edit);//回款比列设置
            holder.passLl = (LinearLayout) convertView.findViewById(R.id.pass_added_follow_up);//通过
            holder.noPassLl = (LinearLayout) convertView.findViewById(R.id.no_pass_added_follow_up);//不通过
            holder.passView = convertView.findViewById(R.id.pass_view);//通过
            holder.noPassView = convertView.findViewById(R.id.no_pass_view);//不通过布局
            holder.paymentReminderLinear = (LinearLayout) convertView.findViewById(R.id.payment_reminder_linear);//付款节点提醒
            holder.mPayment = (TextView) convertView.findViewById(R.id.chose_payment_reminder_tx);//付款节点名称
            holder.choseReminderLinear = (LinearLayout) convertView.findViewById(R.id.chose_reminder_linear);//选择提醒人
            holder.mReminder = (TextView) convertView.findViewById(R.id.chose_reminder_tx);//选择提醒人名称
            holder.mInstallment = (TextView) convertView.findViewById(R.id.installment_payment_tx);//分期回款
            holder.mFixed = (TextView) convertView.findViewById(R.id.fixed_collection_tx);//定额回款
            holder.mAggregate = (TextView) convertView.findViewById(R.id.aggregate_collection_tx);//合计

            // The tag is refreshed on every bind, in the else branch too, so the one watcher per
            // view reports edits for the row currently shown.
            holder.mHirepurchase.setTag(position);

            convertView.setTag(holder);

            holder.mHirepurchase.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.mHirepurchase.setTag(position);
        }

        //绘制数据
        holder.mProportion.setText(lists.get(position).Proportion);
        // This setText fires AttTextWatcher, so binding passes the stored hirePurchase value to
        // the callback for this row.
        holder.mHirepurchase.setText(lists.get(position).hirePurchase);
        holder.mProportionSettingEdit.setText(lists.get(position).remark);
        // fqMoeny, gdMoeny and hjMoeny are all formatted with the shared Utils.mPlanDf before
        // display.
        holder.mInstallment.setText(Utils.mPlanDf.format(lists.get(position).fqMoeny) + "");
        holder.mFixed.setText(Utils.mPlanDf.format(lists.get(position).gdMoeny) + "");
        holder.mAggregate.setText(Utils.mPlanDf.format(lists.get(position).hjMoeny) + "");

        //监听事件
        holder.passLl.setTag(position);
        holder.noPassLl.setTag(position);
        holder.paymentReminderLinear.setTag(position);
        holder.choseReminderLinear.setTag(position);
        holder.passLl.setOnClickListener(this);
        holder.noPassLl.setOnClickListener(this);
        holder.paymentReminderLinear.setOnClickListener(this);
        holder.choseReminderLinear.setOnClickListener(this);
        // isReminderType 0 marks the first option as selected and shows the chosen node; any other
        // value marks the second option and shows the reminder date in the same text view.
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
        // Every view routed here carries an Integer row tag set in getView. The entity is fetched
        // before the switch so the date listener can capture it.
        int pos = (int) v.getTag();
        final ProportionInfo entity = lists.get(pos);
        switch (v.getId()) {
            case R.id.chose_reminder_linear://选择提醒人
                // Opens the person selector with the row's current mPlans as the preselection and
                // positionId naming the row. The picks return to the hosting Activity under
                // request code 10003.
                context.startActivityForResult(new Intent(context, PersonSelectorActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isShowOrganizational", 1).
                                putExtra("isMultiple", true).putExtra("mSelectedList", lists.get(pos).mPlans).putExtra("isSecondLevel", 2)
                                .putExtra("fromType", 1).putExtra("positionId", pos).
                                putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                                .putExtra("title", "被提醒人"),
                        10003);
                break;
            case R.id.no_pass_added_follow_up://不通过
                // The entity is changed in place and set back at the same index. The redraw then
                // swaps the icons and makes the payment text show reminderTime.
                entity.isReminderType = 1;
                lists.set(pos, entity);
                notifyDataSetChanged();
                break;
            case R.id.pass_added_follow_up://通过
                entity.isReminderType = 0;
                lists.set(pos, entity);
                notifyDataSetChanged();
                break;
            case R.id.payment_reminder_linear://选择付款节点
                // The same row opens a different picker depending on the mode chosen with the two
                // options.
                if (entity.isReminderType == 0) {
                    context.startActivityForResult(new Intent(context, SelectNodeListActivity.class).putExtra("positionId", pos).
                            putExtra("nodeId", lists.get(pos).nodeId).putExtra("projectId", projectId), 291);
                } else {
                    // 提醒日期
                    Calendar datec = Calendar.getInstance();
                    // The picker opens on today's date.
                    DatePickerDialog datePicker = new DatePickerDialog(context, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so month index 2 is stored as 3. The
                            // parts are not zero-padded, which gives text shaped like year-3-5.
                            entity.reminderTime = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            lists.set(pos, entity);
                            notifyDataSetChanged();
                        }
                    }, datec.get(Calendar.YEAR), datec.get(Calendar.MONTH), datec.get(Calendar.DAY_OF_MONTH));
                    // Stops the picker's child views from taking focus, so its fields cannot be
                    // typed into.
                    datePicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePicker.show();
                }
                break;
        }
    }

    /** 输入框监听 */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // icallBack is declared further down in the outer class; with no listener set, the
            // edit is not reported.
            if (icallBack != null) {
                int position = (int) holder.mHirepurchase.getTag();
                // beforeTextChanged passes the old text and onTextChanged the new text, so input
                // sees both for each edit.
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.mHirepurchase.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.mHirepurchase.getTag();
                // end receives the field's full text once the edit is applied.
                icallBack.end(position, s.toString());
            }
        }
    }

    class ViewHolder {
        public TextView mProportion;
        public EditText mHirepurchase;
        public EditText mProportionSettingEdit;//回款比列设置

        public LinearLayout passLl, noPassLl;//通过
        public View passView, noPassView;//图片
        public LinearLayout paymentReminderLinear;//付款节点
        public TextView mPayment;
        public LinearLayout choseReminderLinear;//选择提醒人
        public TextView mReminder;
        public TextView mInstallment;//分期回款
        public TextView mFixed;//定额回款
        public TextView mAggregate;//合计
    }

    /** 限定输入的金额 */
    public static class InputMoney implements InputFilter {
        /**
         * The field whose text is rewritten when a dot is typed at the very start.
         */
        private EditText money;

        public InputMoney(EditText money) {
            this.money = money;
        }

        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            // A dot inserted at position 0 with nothing selected rewrites the field to 0, the dot
            // and the existing text. The decimal check below still runs for the same input.
            if (charSequence.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + charSequence + spanned);
            }
            // Allows at most two digits after the dot. For 12.34 (length 5, dot at 2, 5-2=3 > 2),
            // an insert at 3, 4 or 5 leaves fewer than 3 characters after it and is rejected with
            // an empty string, while an insert at 2 (5-2=3) or 0 is accepted. For 12.5, 4-2=2, so
            // a second decimal is still accepted.
            if (spanned.toString().indexOf(".") != -1 && (spanned.length() - spanned.toString().indexOf(".")) > 2 && (spanned.length() - dstart) < 3) {
                return "";
            }
            // null keeps the typed input as it is.
            return null;
        }
    }

    /** 接口回调 */
    public interface OperationProportionInfo {
        /** 输入内容 */
        void input(int position, String hirepurchase);

        /** 输入完成 */
        void end(int position, String hirepurchase);
    }

    /**
     * Null until setOprationListener is called; AttTextWatcher checks it before every call.
     */
    private OperationProportionInfo icallBack = null;//回调接口

    public void setOprationListener(OperationProportionInfo listener) {
        this.icallBack = listener;
    }
}
