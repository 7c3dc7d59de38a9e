/*
 * Static helpers that open pickers for rows of a custom-field form held in a List<CustomAttrs> and
 * shown by a DefinedAddAdapter. Each call reads the row at the given position to preselect a
 * value, then shows a dialog or starts CustomerPeopleActivity. On confirm it writes the chosen
 * text into inputStr and the chosen id or ids into choiseId or choiseIdStr, then asks the adapter
 * to rebind. No state is kept between calls: the caller owns the list and adapter, and the dialog
 * callbacks change them in place, so the list must still hold the same rows when the user
 * confirms. The keyId-based overload also flips isShow on other rows, so one answer can hide or
 * reveal dependent fields.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds only static methods and no fields, so each call works entirely on the list, adapter and
 * position it is given.
 */
public class CustomerOperation {
    /**
     * 按字段类型打开单选、多选、人员或日期选择
     */
    public static void getDefineTypeIntent(int type, final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter, Context context, final int position) {
        // Types 3 and 5 share the single-choice path, type 4 is multi-choice, 6 opens the people
        // picker and 8 a date picker; any other type does nothing.
        if (type == 3 || type == 5) {//单选
            // Returning here means an empty option list never opens a dialog that could not be
            // confirmed with a valid index.
            if (mList.get(position).childList.size() == 0) {
                ToastUtils.showShortCenterToast(context, "暂无选项");
                return;
            }
            String[] items = new String[mList.get(position).childList.size()];
            // A one-element array is used because the anonymous listeners can only capture
            // effectively final locals but must still update the current choice.
            final int[] whichPosition = {0};
            int checkedIndex = -1;
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                items[i] = mList.get(position).childList.get(i).remark;
                // If several options share the stored id, the last one wins. If none match,
                // checkedIndex stays -1 so nothing is preselected, yet whichPosition stays 0, so
                // pressing OK without tapping stores the first option.
                if (mList.get(position).childList.get(i).id == mList.get(position).choiseId) {
                    whichPosition[0] = i;
                    checkedIndex = i;
                }
            }

            new AlertDialog.Builder(context)
                    .setTitle("请选择")
                    // 第二个参数是默认选项
                    .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CustomAttrs demo = mList.get(position);
                            // Both the visible text and the id are taken from the same option,
                            // which keeps inputStr and choiseId in step.
                            demo.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                            demo.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                            mList.set(position, demo);
                            mAdapter.notifyItemChanged(position);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else if (type == 4) {//多选
            final String[] items = new String[mList.get(position).childList.size()];
            boolean[] mCheck = new boolean[mList.get(position).childList.size()];
            final ArrayList<Integer> selected = new ArrayList<>();
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                items[i] = mList.get(position).childList.get(i).remark;
                try {
                    // Wrapping both sides in commas makes the match exact per id. For example,
                    // with choiseIdStr "3,37", ",3,37," contains ",3," and ",37," but not ",7,". A
                    // null choiseIdStr becomes ",null," and simply matches nothing.
                    if (("," + mList.get(position).choiseIdStr + ",").contains("," + mList.get(position).childList.get(i).id + ",")) {
                        mCheck[i] = true;
                        // The contains checks keep selected free of duplicates, so each option
                        // index appears at most once.
                        if (!selected.contains(i)) {
                            selected.add(i);
                        }
                    } else {
                        mCheck[i] = false;
                        if (selected.contains(i)) {
                            selected.remove((Integer) i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            new AlertDialog.Builder(context).setTitle("请选择")
                    // 设置多选项
                    .setMultiChoiceItems(items, mCheck, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                if (!selected.contains(which)) {
                                    // New ticks are appended, so selected keeps the preselected
                                    // indexes in ascending order followed by later ticks in the
                                    // order they were tapped, and the saved ids follow that order.
                                    selected.add(which);
                                }
                            } else {
                                if (selected.contains(which)) {
                                    selected.remove((Integer) which);
                                }
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String send = "";
                            String sendId = "";
                            // Ids are joined with an ASCII comma, which matches how choiseIdStr is
                            // parsed above, while names use a full-width comma for display. For
                            // example, options B (id 7) preselected and then A (id 3) ticked give
                            // sendId "7,3" and send "B，A". An empty selection stores two empty
                            // strings.
                            for (int i = 0; i < selected.size(); i++) {
                                CalendrCustomChildBean bean = mList.get(position).childList.get(selected.get(i));
                                // An empty sendId marks the first entry. Ids are never empty once
                                // appended, so the test is only true for the first pass.
                                if (TextUtils.isEmpty(sendId)) {
                                    sendId += "" + bean.id;
                                    send = bean.remark;
                                } else {
                                    sendId += "," + bean.id;
                                    send += "，" + bean.remark;
                                }
                            }
                            CustomAttrs demo = mList.get(position);
                            demo.inputStr = send;
                            demo.choiseIdStr = sendId;
                            mList.set(position, demo);
                            mAdapter.notifyItemChanged(position);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else if (type == 6) {//抄送
            ArrayList<CopyPeople> subList = new ArrayList<>();
            CopyPeople copyPeople = new CopyPeople();
            // The current ids and names travel together as a single CopyPeople entry, so the
            // picker receives the whole existing selection in one object.
            copyPeople.stringId = mList.get(position).choiseIdStr;
            copyPeople.name = mList.get(position).inputStr;
            subList.add(copyPeople);
            // The list is posted as a sticky event so that CustomerPeopleActivity can still
            // receive it after it starts and registers, which happens after this post.
            EventBus.getDefault().postSticky(subList);
            Intent peopleIntent = new Intent(context, CustomerPeopleActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context passed in is
            // not an Activity.
            peopleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(peopleIntent);
        } else if (type == 8) {//日期
            // The picker always opens on today's date, not on the date already stored in inputStr.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    CustomAttrs demo = mList.get(position);
                    // DatePicker months are zero-based, so 1 is added. The result has no zero
                    // padding: a zero-based month of 0 with day 5 gives a text ending in "-1-5".
                    // Only inputStr is set; choiseId is left as it was.
                    demo.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, demo);
                    mAdapter.notifyItemChanged(position);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker = dialog.getDatePicker();
            // Blocking descendant focus keeps the picker's inner fields from taking focus, so
            // typing into them and the soft keyboard are avoided.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            dialog.show();
        }
    }

    /**
     * 单选对话框，选择后按字段联动其他字段的显示
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter, final String[] args, String title, final int position, Context mContext) {
        // Here whichPosition holds a stored choice code, not a list index. Most rows use the
        // index, but "零售" is coded as 3 and "旧改" as 4.
        final int[] whichPosition = {0};
        int index = -1;//判断预选那个值
        for (int i = 0; i < args.length; i++) {
            // The preselection is found by matching option text with inputStr. When a match is
            // found, whichPosition takes the stored choiseId, so pressing OK without tapping keeps
            // the previous code. Otherwise it stays 0, the first option.
            if (args[i].equals(mList.get(position).inputStr)) {
                whichPosition[0] = mList.get(position).choiseId;
                index = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whichever index these two labels sit at, they map to fixed codes 3 and
                        // 4, so the stored choiseId for them does not depend on their position in
                        // args.
                        if (args[which].equals("零售")) {
                            whichPosition[0] = 3;
                        } else if (args[which].equals("旧改")) {
                            whichPosition[0] = 4;
                        } else {
                            whichPosition[0] = which;
                        }
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs demo = mList.get(position);
                    // Three source rows drive visibility, and the code value 1 is the switch in
                    // each case. For keyId 24, rows 18 and 19 are hidden on 1 and shown otherwise.
                    // For keyId 26, row 133 is hidden and rows 27 and 28 are shown on 1, and the
                    // reverse on any other code. For keyId 28, row 135 is hidden on 1.
                    if (demo.keyId == 24) {
                        int key18Index = -1;
                        int key19Index = -1;
                        // Dependent rows are found by keyId rather than by position. If a keyId
                        // occurs more than once, the last occurrence is used, and a missing keyId
                        // leaves the index at -1 so that row is skipped.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).keyId == 18) {
                                key18Index = i;
                            } else if (mList.get(i).keyId == 19) {
                                key19Index = i;
                            }
                        }
                        if (whichPosition[0] == 1) {
                            if (key18Index != -1) {
                                CustomAttrs demo1 = mList.get(key18Index);
                                demo1.isShow = 0;
                                mList.set(key18Index, demo1);
                            }
                            if (key19Index != -1) {
                                CustomAttrs demo2 = mList.get(key19Index);
                                demo2.isShow = 0;
                                mList.set(key19Index, demo2);
                            }
                        } else {
                            if (key18Index != -1) {
                                CustomAttrs demo1 = mList.get(key18Index);
                                demo1.isShow = 1;
                                mList.set(key18Index, demo1);
                            }
                            if (key19Index != -1) {
                                CustomAttrs demo2 = mList.get(key19Index);
                                demo2.isShow = 1;
                                mList.set(key19Index, demo2);
                            }
                        }
                    } else if (demo.keyId == 26) {
                        int key133Index = -1;
                        int key27Index = -1;
                        int key28Index = -1;
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).keyId == 133) {
                                key133Index = i;
                            } else if (mList.get(i).keyId == 27) {
                                key27Index = i;
                            } else if (mList.get(i).keyId == 28) {
                                key28Index = i;
                            }
                        }
                        if (whichPosition[0] == 1) {
                            if (key133Index != -1) {
                                CustomAttrs demo1 = mList.get(key133Index);
                                demo1.isShow = 0;
                                mList.set(key133Index, demo1);
                            }
                            if (key27Index != -1) {
                                CustomAttrs demo1 = mList.get(key27Index);
                                demo1.isShow = 1;
                                mList.set(key27Index, demo1);
                            }
                            if (key28Index != -1) {
                                CustomAttrs demo1 = mList.get(key28Index);
                                demo1.isShow = 1;
                                mList.set(key28Index, demo1);
                            }
                        } else {
                            if (key133Index != -1) {
                                CustomAttrs demo1 = mList.get(key133Index);
                                demo1.isShow = 1;
                                mList.set(key133Index, demo1);
                            }
                            if (key27Index != -1) {
                                CustomAttrs demo1 = mList.get(key27Index);
                                demo1.isShow = 0;
                                mList.set(key27Index, demo1);
                            }
                            if (key28Index != -1) {
                                CustomAttrs demo1 = mList.get(key28Index);
                                demo1.isShow = 0;
                                mList.set(key28Index, demo1);
                            }
                        }
                    } else if (demo.keyId == 28) {
                        int key135Index = -1;
                        // Unlike the scans above, this one stops at the first row with keyId 135.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).keyId == 135) {
                                key135Index = i;
                                break;
                            }
                        }
                        if (key135Index != -1) {
                            CustomAttrs demo1 = mList.get(key135Index);
                            if (whichPosition[0] == 1) {
                                demo1.isShow = 0;
                            } else {
                                demo1.isShow = 1;
                            }
                            mList.set(key135Index, demo1);
                        }
                    }
                    // The code must be turned back into a label. For code 3, args[2] is used if it
                    // is "零售" (that label sits at index 2), otherwise args[3] is used as a plain
                    // index. For example, with args {"A","B","零售"}, tapping "零售" gives code 3 and
                    // args[2] matches, so inputStr becomes "零售". Code 4 works the same way with
                    // "旧改".
                    if (whichPosition[0] == 3) {
                        if (args[whichPosition[0] - 1].equals("零售")) {
                            demo.inputStr = args[whichPosition[0] - 1];
                        } else {
                            demo.inputStr = args[whichPosition[0]];
                        }
                    } else if (whichPosition[0] == 4) {
                        if (args[whichPosition[0] - 1].equals("旧改")) {
                            demo.inputStr = args[whichPosition[0] - 1];
                        } else {
                            demo.inputStr = args[whichPosition[0]];
                        }
                    } else {
                        demo.inputStr = args[whichPosition[0]];
                    }
                    // choiseId keeps the code (3 or 4 for the two special labels), not necessarily
                    // the row index, and the preselection above relies on reading that code back.
                    demo.choiseId = whichPosition[0];
                    mList.set(position, demo);
                    // The whole list is rebound, not one item, because isShow may have changed on
                    // other rows.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Opens a single-choice dialog over args. choiseId runs parallel to args, so the stored
     * choiseId comes from choiseId[row] and the preselection compares the stored value with
     * choiseId[row]. A position beyond the list is ignored.
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter, final String[] args, final Integer[] choiseId, String title, final int position, Context context) {
        // Checking the position before the dialog is built means the confirm callback only runs
        // for a row that existed when the dialog opened.
        if (position >= mList.size()) {
            return;
        }
        final int[] whichPosition = {0};
        int index = -1;//判断预选那个值
        for (int i = 0; i < args.length; i++) {
            // The stored choiseId is matched against the id of each row in choiseId[].
            if (Integer.valueOf(mList.get(position).choiseId).equals(choiseId[i])) {
                // If no id matches, index stays -1 and nothing is preselected, but whichPosition
                // stays 0, so confirming without a tap stores args[0] and choiseId[0].
                whichPosition[0] = i;
                index = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(args, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the tapped row index is kept; it is turned into an id on confirm,
                        // so the id always comes from the same row as the stored text.
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomAttrs demo = mList.get(position);
                        demo.inputStr = args[whichPosition[0]];
                        demo.choiseId = choiseId[whichPosition[0]];
                        mList.set(position, demo);
                        // Only this row is rebound, since this overload never changes other rows.
                        mAdapter.notifyItemChanged(position);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
