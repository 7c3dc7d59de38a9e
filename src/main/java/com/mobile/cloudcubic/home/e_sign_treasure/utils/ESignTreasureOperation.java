/*
 * Opens the dialogs that let a user fill in one row of an e-sign form held in a List<CustomAttrs>,
 * writes the chosen values back into that row, and calls notifyDataSetChanged on the
 * LaunchSignAdapter so the list redraws. getDefineTypeIntent picks a dialog from the row's type:
 * single or multiple choice over the row's childList, a date picker, or a hand-off to a
 * contact-picking screen. The two choiseSingleData overloads show caller-supplied labels; one
 * stores the picked index and the other a caller-supplied id. The list and position must still
 * point at the same row when a dialog handler runs, because each handler that writes back calls
 * mList.get(position) again.
 */
package com.mobile.cloudcubic.home.e_sign_treasure.utils;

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
import com.mobile.cloudcubic.home.e_sign_treasure.LaunchSignAdapter;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Holds only static helpers with no fields; each dialog's state lives in locals captured by its
 * listeners.
 */
public class ESignTreasureOperation {

    /**
     * 获取自定义选择数据
     *
     * @param type     自定义类型
     * @param position 当前下标
     * @param mList
     * @param context
     */
    public static void getDefineTypeIntent(int type
            , List<CustomAttrs> mList
            , final LaunchSignAdapter mAdapter
            , final Context context
            , final int position) {
        // Types 3 and 5 share one path; type 7 and any other unlisted type fall to default and do
        // nothing.
        switch (type) {
            case 3: //下拉选择
            case 5: { //可联动的下拉选择
                // Labels come from each child's remark in list order, so dialog index i maps
                // straight back to childList.get(i).
                final String[] singleChoiceItems = new String[mList.get(position).childList.size()];
                // A one-element array lets the anonymous click listeners change the current
                // choice, since captured locals must be effectively final.
                final int[] whichPosition = new int[1];
                whichPosition[0] = 0;
                // If no child id equals choiseId, nothing is checked, yet whichPosition stays 0,
                // so confirming without tapping picks the first child.
                int selected = -1;
                for (int i = 0; i < mList.get(position).childList.size(); i++) {
                    singleChoiceItems[i] = mList.get(position).childList.get(i).remark;
                    if (mList.get(position).childList.get(i).id == mList.get(position).choiseId) {
                        whichPosition[0] = i;
                        selected = i;
                    }
                }
                new AlertDialog.Builder(context)
                        .setTitle("请选择")
                        .setSingleChoiceItems(singleChoiceItems, selected, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the tapped index; nothing is written to the row
                                // until the positive button is pressed.
                                whichPosition[0] = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CustomAttrs addInfoEntity = mList.get(position);
                                // Saves the child's remark as the shown text, its id as choiseId
                                // and its code, turned into a string, as choiseIdStr.
                                addInfoEntity.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                                addInfoEntity.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                                addInfoEntity.choiseIdStr = mList.get(position).childList.get(whichPosition[0]).code + "";
                                mList.set(position, addInfoEntity);
                                //将所选项的labelData赋值至机构证件号
                                for (int i = 0; i < mList.size(); i++) {
                                    CustomAttrs addInfoEntity1 = mList.get(i);
                                    if (addInfoEntity1.name.equals("机构证件号")) {
                                        addInfoEntity1.inputStr = mList.get(position).childList.get(whichPosition[0]).labelData;
                                        mList.set(i, addInfoEntity1);
                                        break;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }

            break;
            case 4: //多选
            {
                // booleen gives each item's check state when the dialog opens, and list tracks
                // checked indices in the order they became checked.
                final String[] multiChoiceItems = new String[mList.get(position).childList.size()];
                final boolean[] booleen = new boolean[mList.get(position).childList.size()];
                final ArrayList<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < mList.get(position).childList.size(); i++) {
                    multiChoiceItems[i] = mList.get(position).childList.get(i).remark;
                    try {
                        // Matches whole ids within the comma-joined id string; a null choiseIdStr
                        // matches nothing, leaving that item unchecked.
                        if (("," + mList.get(position).choiseIdStr + ",").contains("," + mList.get(position).childList.get(i).id + ",")) {
                            booleen[i] = true;
                            if (!list.contains(i)) {
                                list.add(i);
                            }
                        } else {
                            booleen[i] = false;
                            if (list.contains(i)) {
                                list.remove((Integer) i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new AlertDialog.Builder(context)
                        .setTitle("请选择")
                        .setMultiChoiceItems(
                                multiChoiceItems, booleen, new DialogInterface.OnMultiChoiceClickListener() {
                                    // Keeps list in step with the dialog's check boxes; the
                                    // contains guards keep each index in it at most once.
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            if (!list.contains(which)) {
                                                list.add(which);
                                            }
                                        } else {
                                            if (list.contains(which)) {
                                                list.remove((Integer) which);
                                            }
                                        }
                                    }
                                }
                        ).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                                String datastr = "";
                                String idstr = "";
                                // Builds the saved ids joined with ASCII commas and the shown text
                                // joined with full-width commas, both in list order: items 0 and 2
                                // checked at open and item 1 checked later give the ids of items
                                // 0, 2 and 1 in that order.
                                for (int i = 0; i < list.size(); i++) {
                                    CalendrCustomChildBean kids = mList
                                            .get(position).childList
                                            .get(list.get(i));
                                    // The first-item test checks whether idstr is empty, so with
                                    // nothing checked both strings stay empty and confirming
                                    // clears the row.
                                    if (TextUtils.isEmpty(idstr)) {
                                        idstr += kids.id + "";
                                        datastr += kids.remark;
                                    } else {
                                        idstr += "," + kids.id;
                                        datastr += "，" + kids.remark;
                                    }
                                }
                                CustomAttrs addInfoEntity = mList.get(position);
                                addInfoEntity.inputStr = datastr;
                                addInfoEntity.choiseIdStr = idstr;
                                mList.set(position, addInfoEntity);
                                mAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
            break;
            case 8: //时间
            {
                // The picker opens on the current date, not on the row's existing value.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        context,
                        R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                CustomAttrs addInfoEntity = mList.get(position);
                                // DatePicker months are zero-based, hence the + 1, and no part is
                                // zero-padded, so month index 2 with day 5 ends the text in
                                // ".3.5".
                                addInfoEntity.inputStr = year + "." + (month + 1) + "." + day;
                                mList.set(position, addInfoEntity);
                                mAdapter.notifyDataSetChanged();
                            }
                        },
                        //设置初始日期
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                // Blocking descendant focus keeps the picker's number fields from taking focus, so
                // they cannot be typed into.
                datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog.show();
            }
            break;
            case 6: //选择多个联系人
            {
                // The current selection, ids from choiseIdStr and names from inputStr, is wrapped
                // as one CopyPeople entry and posted as a sticky event, so the screen opened next
                // can still receive it after it starts; this branch writes nothing back to mList.
                ArrayList<CopyPeople> arrayList = new ArrayList<>();
                CopyPeople copyPeople1 = new CopyPeople();
                copyPeople1.stringId = mList.get(position).choiseIdStr;
                copyPeople1.name = mList.get(position).inputStr;
                arrayList.add(copyPeople1);
                EventBus.getDefault().postSticky(arrayList);
                Intent mIntent = new Intent(context, CustomerPeopleActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 获取单选
     *
     * @param mList
     * @param mAdapter
     * @param args
     * @param position
     * @param mContext
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final LaunchSignAdapter mAdapter
            , final String[] args
            , String title
            , final int position
            , Context mContext
    ) {
        //这是一组单选框的值
        final int[] whichPosition = new int[1];
        whichPosition[0] = 0;
        int selected = -1;
        // Here choiseId is read as an index into args: a choiseId of 2 pre-checks the third label,
        // while a value outside 0 to args.length - 1 leaves nothing checked and confirming then
        // takes index 0.
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                whichPosition[0] = i;
                selected = i;
            }
        }
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            CustomAttrs addInfoEntity = mList.get(position);
                            // For keyIds 24, 26 and 28, the rows directly after this one are shown
                            // or hidden through isShow, so those rows must sit from position + 1
                            // onward in the order used below.
                            if (addInfoEntity.keyId == 24) //是否启用时间选择器
                            {
                                CustomAttrs addInfoEntity1 = mList.get(position + 1);
                                CustomAttrs addInfoEntity2 = mList.get(position + 2);
                                // Index 1 hides both following rows; any other index shows them.
                                if (whichPosition[0] == 1) {
                                    addInfoEntity1.isShow = 0;
                                    addInfoEntity2.isShow = 0;
                                } else {
                                    addInfoEntity1.isShow = 1;
                                    addInfoEntity2.isShow = 1;
                                }
                                mList.set(position + 1, addInfoEntity1);
                                mList.set(position + 2, addInfoEntity2);
                            } else if (addInfoEntity.keyId == 26) //是否启用单个时间或期限时间选择器
                            {
                                CustomAttrs addInfoEntity1 = mList.get(position + 1);
                                CustomAttrs addInfoEntity2 = mList.get(position + 2);
                                CustomAttrs addInfoEntity3 = mList.get(position + 3);
                                // Index 1 hides the next row and shows the two after it, and any
                                // other index does the reverse, so picking index 1 gives isShow 0,
                                // 1, 1.
                                if (whichPosition[0] == 1) {
                                    addInfoEntity1.isShow = 0;
                                    addInfoEntity2.isShow = 1;
                                    addInfoEntity3.isShow = 1;
                                } else {
                                    addInfoEntity1.isShow = 1;
                                    addInfoEntity2.isShow = 0;
                                    addInfoEntity3.isShow = 0;
                                }
                                mList.set(position + 1, addInfoEntity1);
                                mList.set(position + 2, addInfoEntity2);
                                mList.set(position + 3, addInfoEntity3);
                            } else if (addInfoEntity.keyId == 28) //是否启用主体
                            {
                                CustomAttrs addInfoEntity1 = mList.get(position + 1);
                                // Index 1 hides the next row; any other index shows it.
                                if (whichPosition[0] == 1) {
                                    addInfoEntity1.isShow = 0;
                                } else {
                                    addInfoEntity1.isShow = 1;
                                }
                                mList.set(position + 1, addInfoEntity1);
                            }
                            // Stores the label text, and stores the index itself as choiseId,
                            // which matches how the pre-check loop reads choiseId.
                            addInfoEntity.inputStr = args[whichPosition[0]];
                            addInfoEntity.choiseId = whichPosition[0];
                            mList.set(position, addInfoEntity);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * 获取单选
     *
     * @param mList
     * @param mAdapter
     * @param args
     * @param position
     * @param context
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final LaunchSignAdapter mAdapter
            , final String[] args
            , final Integer[] ids
            , String title
            , final int position
            , Context context
    ) {
        //这是一组单选框的值
        final int[] whichPosition = new int[1];
        whichPosition[0] = 0;
        // As in the index-based overload, confirming with nothing tapped takes index 0.
        int selected = -1;
        for (int i = 0; i < args.length; i++) {
            // The pre-selected item is matched by id, the same value confirming stores from
            // ids[which].
            if (i < ids.length && Objects.equals(ids[i], mList.get(position).choiseId)) {
                whichPosition[0] = i;
                selected = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(args, selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomAttrs addInfoEntity = mList.get(position);
                        // args and ids are parallel: the label at whichPosition is shown and the
                        // id at the same index is saved, so picking the second label stores
                        // ids[1].
                        addInfoEntity.inputStr = args[whichPosition[0]];
                        addInfoEntity.choiseId = ids[whichPosition[0]];
                        mList.set(position, addInfoEntity);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
