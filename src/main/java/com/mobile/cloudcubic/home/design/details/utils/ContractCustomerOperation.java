/*
 * Turns a tap on a dynamic custom-attribute row into the matching picker and writes the picked
 * answer back into that row of the caller's list. Each entry point reads and changes the
 * CustomAttrs at the given position, then calls notifyDataSetChanged on the caller's adapter so
 * the RecyclerView redraws; the list and adapter must be the ones the view is bound to. Dialog
 * listeners run later, on confirm, so they read the list again at that moment rather than using
 * values captured when the dialog opened. The type 6 branch writes nothing itself: it passes its
 * current values through a sticky EventBus post and starts another activity.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Stateless helper; every method is static and works only on the arguments passed in.
 */
public class ContractCustomerOperation {
    //自定义动态数据类型点击跳转
    public static void getDefineTypeIntent(int type, List<CustomAttrs> mList, RecyclerView.Adapter mAdapter, final Context mContext, final int position) {
        // Types 3 and 5 share one single-choice dialog built from childList, where each child's
        // remark is the label and its id is the value stored in choiseId.
        if (type == 3 || type == 5) {//单选
            String[] records = new String[mList.get(position).childList.size()];
            // A one-element array so the anonymous listeners can update it; it starts at 0, so
            // pressing confirm without tapping any item picks the first child even when nothing
            // was preselected.
            final int[] whichPosition = {0};//默认项
            // -1 makes setSingleChoiceItems show no item checked; it stays -1 when no child id
            // equals choiseId.
            int selection = -1;//默认选中
            for (int s = 0; s < mList.get(position).childList.size(); s++) {
                records[s] = mList.get(position).childList.get(s).remark;
                // If several children share the matching id, the last one wins.
                if (mList.get(position).childList.get(s).id == mList.get(position).choiseId) {//找到选中的
                    selection = s;
                    whichPosition[0] = s;
                }
            }
            new AlertDialog.Builder(mContext).setTitle("请选择")//设置对话框标题
                    .setSingleChoiceItems(records, selection, new DialogInterface.OnClickListener() {//设置单选项
                        public void onClick(DialogInterface dialog, int which) { //which是被选中的位置
                            // Tapping only records the index; nothing is saved until confirm, so
                            // cancel leaves the row unchanged.
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            dialog.dismiss();
                            try {
                                // With an empty childList, get(0) throws here; the catch shows the
                                // no-options toast and the row keeps its old values.
                                CustomAttrs customAttr = mList.get(position);
                                customAttr.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                                customAttr.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                                // customAttr was already changed in place, so this set puts the
                                // same reference back.
                                mList.set(position, customAttr);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShortCenterToast(mContext, "暂无选项");
                            }
                        }
                    }).setNegativeButton("取消", null).create().show();//添加取消按钮
        } else if (type == 4) {//多选（可多选）
            final String[] actions = new String[mList.get(position).childList.size()];
            boolean[] checked = new boolean[mList.get(position).childList.size()];
            // Holds indexes of checked children in the order they were checked, starting with
            // those already stored in choiseIdStr.
            final ArrayList<Integer> list = new ArrayList<Integer>();//用来保存被选中的项
            for (int s = 0; s < mList.get(position).childList.size(); s++) {
                actions[s] = mList.get(position).childList.get(s).remark;
                try {
                    // choiseIdStr is a comma-separated list of child ids compared as strings, so
                    // "3,7" checks the children whose id is 3 or 7; if choiseIdStr is null, split
                    // throws, the catch logs it and that child stays unchecked.
                    if (Arrays.asList(mList.get(position).choiseIdStr.split(",")).contains(mList.get(position).childList.get(s).id + "")) {
                        checked[s] = true;
                        if (!list.contains(s)) {
                            list.add(s);
                        }
                    } else {
                        checked[s] = false;
                        if (list.contains(s)) {
                            list.remove((Integer) s);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The checked array only seeds the dialog; the listener below keeps list in step with
            // each tap.
            new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setMultiChoiceItems(actions, checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // The contains checks keep each index in list at most once.
                            if (isChecked) {//如果是true：表明被选中
                                if (!list.contains(which))
                                    list.add(which);
                            } else {//如果是false：表明被取消
                                if (list.contains(which))
                                    list.remove((Integer) which);
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String brr = "";
                            String crr = "";
                            // Entries are joined in the order held in list, which follows tap
                            // order rather than child order; tapping child 2 and then child 0
                            // stores child 2's id first.
                            for (int g = 0; g < list.size(); g++) {
                                CalendrCustomChildBean calendrCustomChildBean = mList.get(position).childList.get(list.get(g));
                                // The first entry starts both strings and later ones are appended;
                                // ids use an ASCII comma so the string splits back into ids when
                                // the dialog reopens, while labels use a full-width comma for
                                // display. Unchecking everything saves two empty strings.
                                if (TextUtils.isEmpty(crr)) {
                                    crr = calendrCustomChildBean.id + "";
                                    brr = calendrCustomChildBean.remark;
                                } else {
                                    crr += "," + calendrCustomChildBean.id;
                                    brr += "，" + calendrCustomChildBean.remark;
                                }
                            }
                            CustomAttrs customAttr = mList.get(position);
                            customAttr.inputStr = brr;
                            customAttr.choiseIdStr = crr;
                            mList.set(position, customAttr);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else if (type == 6) {//人员选择
            // Wraps the row's current ids (choiseIdStr) and names (inputStr) in a single
            // CopyPeople entry.
            ArrayList<CopyPeople> selectMores = new ArrayList<>();
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.stringId = mList.get(position).choiseIdStr;
            copyPeople.name = mList.get(position).inputStr;
            selectMores.add(copyPeople);
            // postSticky keeps the last posted list available, so a subscriber that registers
            // after this call, such as one in the started activity, can still receive it.
            EventBus.getDefault().postSticky(selectMores);
            Intent intent = new Intent(mContext, CustomerPeopleActivity.class);
            // startActivity from a Context that is not an Activity requires a new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (type == 8) {//点击后选择日期
            // The picker always opens on today's date, not on a date already held in inputStr.
            Calendar mycalendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    CustomAttrs customAttr = mList.get(position);
                    // DatePicker months are zero-based, so month index 0 is stored as 1; parts are
                    // not zero-padded, so month index 2 and day 5 end in "-3-5".
                    customAttr.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, customAttr);
                    mAdapter.notifyDataSetChanged();
                }
            }, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker = dialog.getDatePicker();
            // Blocking descendant focus stops the picker's text fields from taking focus and
            // opening the soft keyboard, so the date changes only through the picker's own
            // controls.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            dialog.show();
        }
    }


    /*下面方法函数共用*/
    //单选选择
    public static void choiseSingleData(final List<CustomAttrs> mList, final RecyclerView.Adapter mAdapter, final String[] crr, final String title, final int position, final Context mContext) {
        // In this overload choiseId is an index into crr, not an id, so the preselected item is
        // the one whose position equals choiseId.
        int selection = -1;//默认选中
        final int[] whichPosition = {0};//默认项
        for (int s = 0; s < crr.length; s++) {
            // A choiseId outside 0 to crr.length - 1 leaves nothing preselected while
            // whichPosition stays 0.
            if (s == mList.get(position).choiseId) {
                selection = s;
                whichPosition[0] = s;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title)//设置对话框标题
                .setSingleChoiceItems(crr, selection, new DialogInterface.OnClickListener() {//设置单选项
                    public void onClick(DialogInterface dialog, int which) { //which是被选中的位置
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        dialog.dismiss();
                        try {
                            // For keyId 24, 26 or 28 the choice also sets isShow on the rows
                            // directly after this one, so those rows must follow it in the list;
                            // if they are missing, get throws IndexOutOfBoundsException before any
                            // field changes, the catch shows the error toast and the selection is
                            // not saved.
                            CustomAttrs customAttr = mList.get(position);
                            //根据所选项切换后面几项的显示与隐藏
                            if (customAttr.keyId == 24) {
                                CustomAttrs custom1 = mList.get(position + 1);
                                CustomAttrs custom2 = mList.get(position + 2);
                                // Index 1 hides the next two rows; any other index shows them.
                                if (whichPosition[0] == 1) {
                                    custom1.isShow = 0;//隐藏
                                    custom2.isShow = 0;//隐藏
                                } else {
                                    custom1.isShow = 1;//显示
                                    custom2.isShow = 1;//显示
                                }
                                mList.set(position + 1, custom1);
                                mList.set(position + 2, custom2);
                            } else if (customAttr.keyId == 26) {
                                CustomAttrs custom1 = mList.get(position + 1);
                                CustomAttrs custom2 = mList.get(position + 2);
                                CustomAttrs custom3 = mList.get(position + 3);
                                // Index 1 hides the next row and shows the two after it; any other
                                // index does the reverse.
                                if (whichPosition[0] == 1) {
                                    custom1.isShow = 0;//隐藏
                                    custom2.isShow = 1;//显示
                                    custom3.isShow = 1;//显示
                                } else {
                                    custom1.isShow = 1;//显示
                                    custom2.isShow = 0;//隐藏
                                    custom3.isShow = 0;//隐藏
                                }
                                mList.set(position + 1, custom1);
                                mList.set(position + 2, custom2);
                                mList.set(position + 3, custom3);
                            } else if (customAttr.keyId == 28) {
                                CustomAttrs custom1 = mList.get(position + 1);
                                // Index 1 hides the following row; any other index shows it.
                                if (whichPosition[0] == 1) {
                                    custom1.isShow = 0;//隐藏
                                } else {
                                    custom1.isShow = 1;//显示
                                }
                                mList.set(position + 1, custom1);
                            }
                            // The label and index are written only after the visibility updates,
                            // so the row keeps its old answer when those updates throw.
                            customAttr.inputStr = crr[whichPosition[0]];
                            customAttr.choiseId = whichPosition[0];
                            mList.set(position, customAttr);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", null).create().show();//添加取消按钮
    }

    //单选选择
    public static void choiseSingleData(final List<CustomAttrs> mList, final RecyclerView.Adapter mAdapter, final String[] crr, final Integer[] irr, final String title, final int position, final Context mContext) {
        // Returning early stops mList.get(position) below from throwing when position is at or
        // past the end of the list.
        if (position >= mList.size()) {//防止报错
            return;
        }
        int selection = -1;//默认选中
        final int[] whichPosition = {0};//默认项
        // irr runs parallel to crr: irr[s] is the stored value for label crr[s], and the item
        // whose value equals choiseId is preselected; with irr {10, 20} and choiseId 20, crr[1]
        // starts checked.
        for (int s = 0; s < crr.length; s++) {
            if (irr[s].intValue() == mList.get(position).choiseId) {
                selection = s;
                whichPosition[0] = s;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title)//设置对话框标题
                .setSingleChoiceItems(crr, selection, new DialogInterface.OnClickListener() {//设置单选项
                    public void onClick(DialogInterface dialog, int which) { //which是被选中的位置
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        dialog.dismiss();
                        // Confirming without tapping keeps whichPosition at the preselected index,
                        // or 0 when no value matched, so crr[0] and irr[0] are saved.
                        CustomAttrs customAttr = mList.get(position);
                        customAttr.inputStr = crr[whichPosition[0]];
                        // Unlike the other overload, this stores the matching value from irr, so
                        // irr must be at least as long as crr; the pre-check above compares
                        // choiseId with the same irr values.
                        customAttr.choiseId = irr[whichPosition[0]];
                        mList.set(position, customAttr);
                        mAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).create().show();//添加取消按钮
    }
}
