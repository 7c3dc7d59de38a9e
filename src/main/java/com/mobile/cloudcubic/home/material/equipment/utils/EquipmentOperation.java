/*
 * Opens selection dialogs that edit one row of a CustomAttrs list in place and then refresh the
 * equipment-entry adapter. getDefineTypeIntent picks a dialog by field type code: single choice,
 * multiple choice, a person picker in another activity, or a date picker. The two choiseSingleData
 * overloads offer a single choice from labels the caller supplies, and the first also toggles
 * isShow on the rows after some keyIds. Confirming a dialog writes into the row's inputStr and
 * choiseId or choiseIdStr, sets the row back at the same index and calls notifyDataSetChanged, so
 * the adapter must be the one showing this list. The listeners capture list and position, so the
 * row must still be at that index when the user confirms.
 */
package com.mobile.cloudcubic.home.material.equipment.utils;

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
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds only static helpers and keeps no state between calls; each dialog keeps its selection in
 * local arrays captured by its listeners.
 */
public class EquipmentOperation {

    /***
     * list 集合数据
     * mAdapter 适配器
     * position 下标
     */
    public static void getDefineTypeIntent(int i, final List<CustomAttrs> list, final CreateInLibraryEquipmentAdapter mAdapter,
                                           final Context context, final int position) {
        // Type codes 3 and 5 both open a single-choice list, 4 a multi-choice list, 6 the person
        // picker and 8 a date picker; any other code does nothing.
        switch (i) {
            case 3:
            case 5://单选
                final String[] departmentName = new String[list.get(position).childList.size()];
                // One-element arrays let the anonymous listeners change the selection.
                // chosePosition starts at 0 while chosePosition1 starts at -1, so when no child id
                // equals choiseId no item shows as checked, yet pressing OK without touching the
                // list still stores the first child.
                final int[] chosePosition = {0};//选中的位置
                int chosePosition1 = -1;
                for (int j = 0; j < list.get(position).childList.size(); j++) {
                    departmentName[j] = list.get(position).childList.get(j).remark;
                    // If several children share the matching id, the last one becomes the
                    // preselection.
                    if (list.get(position).childList.get(j).id == list.get(position).choiseId) {
                        chosePosition[0] = j;
                        chosePosition1 = j;
                    }
                }
                new AlertDialog.Builder(context)
                        .setTitle("请选择")
                        .setSingleChoiceItems(departmentName, chosePosition1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chosePosition[0] = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CustomAttrs bean = list.get(position);
                                // If childList is empty there is nothing to store.
                                if (list.get(position).childList.size() == 0) {
                                    return;
                                }
                                // The child's remark becomes the shown text, and its id, not its
                                // index, becomes choiseId.
                                bean.inputStr = list.get(position).childList.get(chosePosition[0]).remark;
                                bean.choiseId = list.get(position).childList.get(chosePosition[0]).id;
                                list.set(position, bean);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
            case 4://多选
                final String[] sexNames = new String[list.get(position).childList.size()];
                // sexChosenCount gives the dialog its initial check marks, while appKeyId keeps
                // the checked indices in the order they were added.
                final boolean[] sexChosenCount = new boolean[list.get(position).childList.size()];
                final List<Integer> appKeyId = new ArrayList<>();
                for (int k = 0; k < list.get(position).childList.size(); k++) {
                    sexNames[k] = list.get(position).childList.get(k).remark;
                    try {
                        // Matches whole ids within the comma-joined id string.
                        if (("," + list.get(position).choiseIdStr + ",").contains("," + list.get(position).childList.get(k).id + ",")) {
                            sexChosenCount[k] = true;
                            if (!appKeyId.contains(k)) {
                                appKeyId.add(k);
                            }
                        } else {
                            sexChosenCount[k] = false;
                            if (appKeyId.contains(k)) {
                                // The Integer cast makes List.remove drop the value k rather than
                                // the element at index k.
                                appKeyId.remove((Integer) k);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new AlertDialog.Builder(context)
                        .setTitle("请选择")
                        .setMultiChoiceItems(sexNames, sexChosenCount, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    // Indices the user checks are appended after the preselected
                                    // ones, so the saved order follows appKeyId, not the order of
                                    // childList.
                                    if (!appKeyId.contains(which)) {
                                        appKeyId.add(which);
                                    }
                                } else {
                                    if (appKeyId.contains(which)) {
                                        appKeyId.remove((Integer) which);
                                    }
                                }
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String remarks = "", appChooseId = "";
                                // Ids are joined with an ASCII comma, which the contains test
                                // relies on when the dialog is reopened, and remarks with a
                                // full-width comma for display. With nothing checked both strings
                                // stay empty and the field is cleared.
                                for (int j = 0; j < appKeyId.size(); j++) {
                                    CalendrCustomChildBean bean = list.get(position).childList.get(appKeyId.get(j));
                                    // An empty appChooseId marks the first element, so no
                                    // separator goes in front of it.
                                    if (TextUtils.isEmpty(appChooseId)) {
                                        appChooseId = "" + bean.id;
                                        remarks = bean.remark;
                                    } else {
                                        appChooseId = appChooseId + "," + bean.id;
                                        remarks = remarks + "，" + bean.remark;
                                    }
                                }
                                CustomAttrs bean = list.get(position);
                                bean.inputStr = remarks;
                                bean.choiseIdStr = appChooseId;
                                list.set(position, bean);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
                break;
            case 6://跟进人
                // The current ids and names travel as a single CopyPeople in a sticky event, so
                // CustomerPeopleActivity can still read them after it starts and subscribes; this
                // case itself leaves the row unchanged.
                ArrayList<CopyPeople> copyPeoples = new ArrayList<>();
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.stringId = list.get(position).choiseIdStr;
                copyPeople.name = list.get(position).inputStr;
                copyPeoples.add(copyPeople);
                EventBus.getDefault().postSticky(copyPeoples);
                Intent intent = new Intent(context, CustomerPeopleActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity, such
                // as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 8://日期
                // The picker opens on today's date, not on the date already held in inputStr.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        CustomAttrs bean = list.get(position);
                        // DatePicker months are zero-based, hence month + 1, and no part is
                        // zero-padded: month 0 and day 9 give "-1-9" after the year.
                        bean.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        list.set(position, bean);
                        mAdapter.notifyDataSetChanged();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the picker's inner text fields from taking
                // focus, so values are changed by scrolling rather than typing.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.show();
                break;
        }
    }

    /**
     * 单选弹窗，选中下标即为 choiseId，并按 keyId 切换后续项的显示
     */
    public static void choiseSingleData(final List<CustomAttrs> list, final CreateInLibraryEquipmentAdapter mAdapter,
                                        final String[] typeName, String title, final int mPos, final Context mContext) {
        // Here choiseId holds an index into typeName, so the preselection compares it with x
        // directly. A choiseId outside the array leaves nothing checked, and OK then stores index
        // 0.
        final int[] chosePosition = {0};
        int chosePosition1 = -1;
        for (int x = 0; x < typeName.length; x++) {
            if (x == list.get(mPos).choiseId) {
                chosePosition[0] = x;
                chosePosition1 = x;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(typeName, chosePosition1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosePosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // In each branch every row is read before any is changed, so if a following row is
                // missing, list.get throws before any visibility or answer is modified and the
                // catch shows a toast.
                try {
                    CustomAttrs bean = list.get(mPos);
                    // The answer to a keyId 24, 26 or 28 field shows or hides the rows right after
                    // it, with index 1 meaning 否.
                    if (bean.keyId == 24) {
                        CustomAttrs bean1 = list.get(mPos + 1);
                        CustomAttrs bean2 = list.get(mPos + 2);
                        if (chosePosition[0] == 1) {//否
                            bean1.isShow = 0;
                            bean2.isShow = 0;
                        } else {//是
                            bean1.isShow = 1;
                            bean2.isShow = 1;
                        }
                        list.set(mPos + 1, bean1);
                        list.set(mPos + 2, bean2);
                    } else if (bean.keyId == 26) {
                        CustomAttrs bean1 = list.get(mPos + 1);
                        CustomAttrs bean2 = list.get(mPos + 2);
                        CustomAttrs bean3 = list.get(mPos + 3);
                        // For keyId 26 the two answers show opposite rows: index 1 hides mPos+1
                        // and shows mPos+2 and mPos+3, and any other index does the reverse.
                        if (chosePosition[0] == 1) {//否
                            bean1.isShow = 0;
                            bean2.isShow = 1;
                            bean3.isShow = 1;
                        } else {//是
                            bean1.isShow = 1;
                            bean2.isShow = 0;
                            bean3.isShow = 0;
                        }
                        list.set(mPos + 1, bean1);
                        list.set(mPos + 2, bean2);
                        list.set(mPos + 3, bean3);
                    } else if (bean.keyId == 28) {
                        CustomAttrs bean1 = list.get(mPos + 1);
                        if (chosePosition[0] == 1) {//否
                            bean1.isShow = 0;
                        } else {//是
                            bean1.isShow = 1;
                        }
                        list.set(mPos + 1, bean1);
                    }
                    // The answer is saved in the same try as the visibility change, so both change
                    // together or neither does.
                    bean.inputStr = typeName[chosePosition[0]];
                    bean.choiseId = chosePosition[0];
                    list.set(mPos, bean);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }


    /**
     * 单选弹窗，choiseId 取 chosePositionArray 中对应的值
     */
    public static void choiseSingleData(final List<CustomAttrs> list, final CreateInLibraryEquipmentAdapter mAdapter,
                                        final String[] itemName, final Integer[] chosePositionArray, String title, final int position, final Context context) {
        // An out-of-range position returns without opening a dialog, unlike the overload above.
        if (position >= list.size()) {
            return;
        }
        final int[] chosePosition = {0};
        int chosePosition1 = -1;
        // The preselection compares choiseId with chosePositionArray[index], the value OK stores.
        for (int x = 0; x < itemName.length; x++) {
            // chosePositionArray must be at least as long as itemName, or this lookup throws.
            // Example: itemName {"A", "B"} with values {10, 20} and choiseId 20 preselects B;
            // confirming A then stores 10.
            if (chosePositionArray[x].intValue() == list.get(position).choiseId) {
                chosePosition[0] = x;
                chosePosition1 = x;
            }
        }
        new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(itemName, chosePosition1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosePosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CustomAttrs bean = list.get(position);
                bean.inputStr = itemName[chosePosition[0]];
                bean.choiseId = chosePositionArray[chosePosition[0]];
                list.set(position, bean);
                mAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", null).create().show();
    }

}
