/*
 * Shows date, single-choice and multi-choice dialogs for one field of an acceptance item. Each
 * confirmed pick writes into env and stores it back at index i of setTag.mProcess. It then calls
 * notifyItemChanged and setScroll for adapter row position, so the edited row is redrawn and
 * scrolled to. The choice dialogs pair each display string with the id at the same index of chiId,
 * so both arrays must have the same length. setDialogHeight caps tall lists once the dialog is
 * shown.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAddAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 标准验收新增：验收项内的单选、多选、日期控件弹窗。
 * 选中后写回验收项 setTag.mProcess 的第 i 项，并刷新、滚动到列表第 position 行。
 */
public class StandardAddNewControlGroupUtils {

    public static void showDataTimeDialog(final Activity mContext, final AcceptanceStandardEntity setTag, final Process env, final int i,
                                          final StandardAddAcceptanceItemAdapter mAdapter, final int position) {
        //自定义日期选择，值对应控件内容
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // The picker opens on today's date, and the same Calendar later receives the chosen date
        // for formatting.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based like Calendar's, so they pass straight through;
                // month 0 formats as "01".
                calendar.set(year, month, day);
                // Appending "" turns the formatted CharSequence into a String.
                env.contentStr = DateFormat.format("yyyy-MM-dd", calendar) + "";
                setTag.mProcess.set(i, env);
                mAdapter.notifyItemChanged(position);
                mAdapter.setScroll(position);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dpd.setTitle("选择时间");
        dpd.show();
    }

    /**
     * 单选对话框
     *
     * @param single_list 选择列表
     * @param chiId       列表对应的ID
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId,
                                              final AcceptanceStandardEntity setTag, final Process env, final int i,
                                              final StandardAddAcceptanceItemAdapter mAdapter, final int position) {
        AlertDialog.Builder singleSelect = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        singleSelect.setTitle("请选择");
        // choice stays -1 when no id matches, so the list opens with nothing checked. Ids are
        // compared as strings, so choiseId "12" matches chiId 12. With duplicate ids the last
        // match wins.
        int choice = -1;
        for (int j = 0; j < chiId.length; j++) {
            if (env.choiseId != null && env.choiseId.equals("" + chiId[j])) {
                choice = j;
            }
        }
        singleSelect.setSingleChoiceItems(single_list, choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap saves immediately and closes the dialog; no confirm step is needed.
                env.choiseId = "" + chiId[which];
                env.contentStr = single_list[which];
                setTag.mProcess.set(i, env);
                mAdapter.notifyItemChanged(position);
                mAdapter.setScroll(position);
                dialog.dismiss();
            }
        });
        // Despite being the positive button, it only dismisses and leaves env untouched.
        singleSelect.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleSelect.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        setDialogHeight(mContext, dialog, single_list.length);
    }

    /**
     * 多选对话框
     *
     * @param multiselect_list 选择列表
     * @param flags            各项初始是否选中
     * @param chiId            列表对应的ID
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags,
                                             final int[] chiId, final AcceptanceStandardEntity setTag, final Process env, final int i,
                                             final StandardAddAcceptanceItemAdapter mAdapter, final int position) {
        AlertDialog.Builder multiSelect = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        multiSelect.setTitle("请选择");
        // flags is updated in place on every toggle, before confirmation, so the caller's array
        // keeps those changes even if the dialog closes without 确 定.
        multiSelect.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });
        multiSelect.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked items are joined in list order, names with "、" and ids with commas.
                // Flags [true, false, true] on ids 3, 5, 7 give ids "3,7".
                StringBuilder names = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (int k = 0; k < flags.length; k++) {
                    if (flags[k]) {
                        names.append(names.length() > 0 ? "、" : "").append(multiselect_list[k]);
                        ids.append(ids.length() > 0 ? "," : "").append(chiId[k]);
                    }
                }
                // 全部取消时清空该项
                env.choiseId = ids.toString();
                env.contentStr = names.toString();
                setTag.mProcess.set(i, env);
                mAdapter.notifyItemChanged(position);
                mAdapter.setScroll(position);
                dialog.dismiss();
            }
        });
        Dialog dialog = multiSelect.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        setDialogHeight(mContext, dialog, multiselect_list.length);
    }

    // 选项多于5个时限制为屏幕高度的0.7
    private static void setDialogHeight(Activity mContext, Dialog dialog, int count) {
        // With 6 options the height is capped; with 5 the dialog keeps its default height.
        if (count > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.height = Utils.getUISize(mContext, 0.7);
            dialogWindow.setAttributes(p);
        }
    }
}
