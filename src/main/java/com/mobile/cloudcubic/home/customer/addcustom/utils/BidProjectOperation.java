/*
 * Turns a tap on a row of a bid-project form into the matching picker and writes the user's choice
 * back into that row's BidCustomAttrs, then calls notifyDataSetChanged on the adapter so the list
 * redraws. Every method takes the shared row list plus a row index, seeds its dialog from the
 * row's current choiseId or choiseIdStr, and mutates the row only when the user confirms. Single
 * choices store text in inputStr and an id in choiseId, and some overloads also store it in
 * choiseIdStr. Multi choices store comma-joined ids in choiseIdStr and full-width-comma-joined
 * labels in inputStr. Some single choices also change other rows, found by keyName.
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
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BidProjectOperation {

    /**
     * 根据type弹出对应的选择框或跳转选人页面
     */
    public static void getDefineTypeIntent(final int type, final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter, final Context context, final int position) {
        if (type == 3 || type == 5) {
            String[] items = new String[mList.get(position).childList.size()];
            // A one-element array so the anonymous click listener can update the pending index
            // while the variable itself stays final.
            final int[] whichPosition = {0};
            // -1 tells setSingleChoiceItems to show no row as checked; if several children share
            // the row's choiseId, the last match wins.
            int nowPosition = -1;
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                items[i] = mList.get(position).childList.get(i).remark;
                if (mList.get(position).childList.get(i).id == mList.get(position).choiseId) {
                    whichPosition[0] = i;
                    nowPosition = i;
                }
            }
            new AlertDialog.Builder(context).setTitle("请选择")
                    .setSingleChoiceItems(items, nowPosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the tapped index; nothing is written to the row until
                            // the confirm button is pressed, so cancelling leaves the row
                            // unchanged.
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the user confirms without tapping a row, whichPosition still
                            // holds its starting value (0, or the preselected index), and that
                            // child is applied.
                            dialog.dismiss();
                            BidCustomAttrs bidData = mList.get(position);
                            bidData.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                            bidData.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                            // Dependent rows are changed here. The catch (for example a row whose
                            // keyName is null) still lets the chosen value be saved and the
                            // adapter refreshed below.
                            try {
                                // Choosing deposit type id 3 clears the depositPrice row and sets
                                // its isNoEdit to 1. Any other depositType choice also clears it
                                // but sets isNoEdit to 0. Only the first depositPrice row is
                                // touched.
                                if (bidData.keyName.equals("depositType") && bidData.choiseId == 3) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (mList.get(i).keyName.equals("depositPrice")) {
                                            BidCustomAttrs data = mList.get(i);
                                            data.inputStr = "";
                                            data.isNoEdit = 1;
                                            mList.set(i, data);
                                            break;
                                        }
                                    }
                                } else if (bidData.keyName.equals("depositType")) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (mList.get(i).keyName.equals("depositPrice")) {
                                            BidCustomAttrs data = mList.get(i);
                                            data.inputStr = "";
                                            data.isNoEdit = 0;
                                            mList.set(i, data);
                                            break;
                                        }
                                    }
                                } else if (bidData.keyName.equals("wintp")) {
                                    // For wintp ids 1 and 2, the winTenderPrice row gets isShow 0
                                    // and a label built from "公告中标" plus the chosen remark. Its
                                    // unit is "元" for id 1 and "%" for id 2. Any other id sets
                                    // isShow to 1.
                                    if (bidData.choiseId == 1 || bidData.choiseId == 2) {
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (mList.get(i).keyName.equals("winTenderPrice")) {
                                                BidCustomAttrs data = mList.get(i);
                                                data.isShow = 0;
                                                data.name = "公告中标" + mList.get(position).childList.get(whichPosition[0]).remark;
                                                if (bidData.choiseId == 1)
                                                    data.auStr = "元";
                                                else
                                                    data.auStr = "%";
                                                mList.set(i, data);
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (mList.get(i).keyName.equals("winTenderPrice")) {
                                                BidCustomAttrs data = mList.get(i);
                                                data.isShow = 1;
                                                mList.set(i, data);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // bidData is the same object returned by get, so its fields were
                            // already changed in place; set stores that reference back at the same
                            // index.
                            mList.set(position, bidData);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
        } else if (type == 4) {
            final String[] items = new String[mList.get(position).childList.size()];
            // markst feeds the dialog's initial check marks, while keysList tracks checked child
            // indices in the order they were added. That order later decides the order of the
            // saved ids.
            final boolean[] markst = new boolean[mList.get(position).childList.size()];
            final ArrayList<Integer> keysList = new ArrayList<>();
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                items[i] = mList.get(position).childList.get(i).remark;
                try {
                    // Pre-checks a child when its id is one of the entries in the comma-joined
                    // choiseIdStr. If choiseIdStr is null, that child stays unchecked.
                    if (("," + mList.get(position).choiseIdStr + ",").contains("," + mList.get(position).childList.get(i).id + ",")) {
                        markst[i] = true;
                        if (!keysList.contains(i))
                            keysList.add(i);
                    } else {
                        markst[i] = false;
                        if (keysList.contains(i))
                            keysList.remove((Object) i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            new AlertDialog.Builder(context).setTitle("请选择")
                    .setMultiChoiceItems(items, markst, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Keeps keysList free of duplicates, so an index checked, unchecked
                            // and checked again ends up once, at the end of the list.
                            if (isChecked) {
                                if (!keysList.contains(which))
                                    keysList.add(which);
                            } else {
                                if (keysList.contains(which))
                                    keysList.remove((Object) which);
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Joins the checked children in keysList order. Example: child ids 5,
                            // 7, 9 with "7" preselected, then the user checks the first child:
                            // keysList is [1, 0], so choiseIdStr becomes "7,5" and inputStr
                            // becomes "B，A" (labels joined by a full-width comma). If nothing is
                            // checked, both strings are saved as "".
                            String inputStr = "", choiseIdStr = "";
                            for (int i = 0; i < keysList.size(); i++) {
                                CalendrCustomChildBean childBean = mList.get(position).childList.get(keysList.get(i));
                                // The first entry is detected by an empty choiseIdStr, so no
                                // separator comes before it.
                                if (TextUtils.isEmpty(choiseIdStr)) {
                                    choiseIdStr = childBean.id + "";
                                    inputStr = childBean.remark;
                                } else {
                                    choiseIdStr += "," + childBean.id;
                                    inputStr += "，" + childBean.remark;
                                }
                            }
                            BidCustomAttrs bidData = mList.get(position);
                            bidData.inputStr = inputStr;
                            bidData.choiseIdStr = choiseIdStr;
                            mList.set(position, bidData);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
        } else if (type == 6) {
            // Wraps the row's current ids and names in a single CopyPeople and posts it as a
            // sticky event, so the person activity can read the current selection when it starts.
            // This branch writes nothing back into mList itself.
            ArrayList<CopyPeople> checkedPersonList = new ArrayList<>();
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.stringId = mList.get(position).choiseIdStr;
            copyPeople.name = mList.get(position).inputStr;
            checkedPersonList.add(copyPeople);
            EventBus.getDefault().postSticky(checkedPersonList);
            Intent intent = new Intent(context, CustomerPeopleActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (type == 8) {
            // The picker opens on today's date in the device's default time zone, not on the row's
            // stored date.
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    BidCustomAttrs bidData = mList.get(position);
                    // DatePicker months are zero-based, hence the +1. Parts are not zero-padded:
                    // month index 2 and day 7 give "…-3-7".
                    bidData.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    mList.set(position, bidData);
                    mAdapter.notifyDataSetChanged();
                }
            }, mYear, mMonth, mDay);
            // Blocking descendant focus stops the picker's inner fields from taking focus, so the
            // date is changed through the picker controls rather than by typing.
            datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            datePickerDialog.show();
        }
    }

    /**
     * 选择不同的数据
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter, final String[] items, String title, final int position, final Context mContext) {
        // Unlike the overloads that take keys, this one treats choiseId as a position in items:
        // choiseId 1 with items {"A","B","C"} preselects "B", and confirming "C" stores inputStr
        // "C" and choiseId 2.
        final int[] whichPosition = {0};
        int choisePosition = -1;
        for (int i = 0; i < items.length; i++) {
            // When choiseId is negative or not below items.length, no row is preselected and
            // whichPosition stays 0.
            if (i == mList.get(position).choiseId) {
                whichPosition[0] = i;
                choisePosition = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, choisePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Any exception while saving, such as the row having been removed from mList while
                // the dialog was open, is reported to the user with a toast instead of ending the
                // app.
                try {
                    BidCustomAttrs bidData = mList.get(position);
                    bidData.inputStr = items[whichPosition[0]];
                    bidData.choiseId = whichPosition[0];
                    mList.set(position, bidData);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 选择不同的数据，带Id参数
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter, final String[] items, final Integer[] keys, String title, final int position, final Context mContext) {
        // Returns without showing a dialog when position is past the end of the list. A negative
        // position is not caught here.
        if (position >= mList.size()) return;
        final int[] whichPosition = {0};
        int choisePosition = -1;
        for (int i = 0; i < items.length; i++) {
            // Preselection matches choiseId against keys[index], which is what saving stores.
            if ((mList.get(position).choiseId + "").equals(keys[i] + "")) {
                whichPosition[0] = i;
                choisePosition = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, choisePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stores the chosen key both as the int choiseId (unboxed from the Integer) and as
                // its text in choiseIdStr, so both the single-choice and the multi-choice code can
                // read it later.
                BidCustomAttrs bidData = mList.get(position);
                bidData.inputStr = items[whichPosition[0]];
                bidData.choiseId = keys[whichPosition[0]];
                bidData.choiseIdStr = keys[whichPosition[0]] + "";
                mList.set(position, bidData);
                mAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Multi-choice counterpart of the keyed single choice: items are the labels and keys the ids
     * at the same indexes. The result is saved in choiseIdStr and inputStr, in the same joined
     * format as the type 4 branch above.
     */
    public static void choiceMultipleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter, String[] items, final Integer[] keys, String title, final int position, final Context mContext) {
        if (position >= mList.size()) return;
        // choiseList holds item indexes, not keys; keys are looked up only when the result is
        // built on confirm.
        final boolean[] markst = new boolean[items.length];
        final ArrayList<Integer> choiseList = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            try {
                // Pre-checks a row when its key's text is one of the comma-joined entries in choiseIdStr.
                if (("," + mList.get(position).choiseIdStr + ",").contains("," + keys[i] + ",")) {
                    markst[i] = true;
                    if (!choiseList.contains(i))
                        choiseList.add(i);
                } else {
                    markst[i] = false;
                    if (choiseList.contains(i))
                        choiseList.remove((Object) i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setMultiChoiceItems(items, markst, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Keeps choiseList free of duplicates, and its order is the order in which rows
                // were checked.
                if (isChecked) {
                    if (!choiseList.contains(which))
                        choiseList.add(which);
                } else {
                    if (choiseList.contains(which))
                        choiseList.remove((Object) which);
                }
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Example: keys {10, 20, 30}, labels {"A","B","C"}, with 30 then 10 checked, saves
                // choiseIdStr "30,10" and inputStr "C，A". With nothing checked, both become "".
                String inputStr = "", choiseIds = "";
                for (int i = 0; i < choiseList.size(); i++) {
                    if (TextUtils.isEmpty(choiseIds)) {
                        choiseIds = keys[choiseList.get(i)] + "";
                        inputStr = items[choiseList.get(i)];
                    } else {
                        choiseIds += "," + keys[choiseList.get(i)];
                        inputStr += "，" + items[choiseList.get(i)];
                    }
                }
                BidCustomAttrs bidData = mList.get(position);
                bidData.inputStr = inputStr;
                bidData.choiseIdStr = choiseIds;
                mList.set(position, bidData);
                mAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 选择不同的数据，带Id参数
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter, final String[] items, final Integer[] keys, String title, final int position, final Context mContext, final int isShow) {
        // Same as the keyed single choice above, with one addition: when isShow is 1, the choice
        // also toggles the first realContractTime row.
        if (position >= mList.size()) return;
        final int[] whichPosition = {0};
        int choisePosition = -1;
        for (int i = 0; i < items.length; i++) {
            if ((mList.get(position).choiseId + "").equals(keys[i] + "")) {
                whichPosition[0] = i;
                choisePosition = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, choisePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BidCustomAttrs bidData = mList.get(position);
                bidData.inputStr = items[whichPosition[0]];
                bidData.choiseId = keys[whichPosition[0]];
                bidData.choiseIdStr = keys[whichPosition[0]] + "";
                mList.set(position, bidData);
                // Picking key 2 sets realContractTime's isShow to 1, and any other key sets it to
                // 0. When isShow is not 1, that row is left as it is.
                if (isShow == 1) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).keyName.equals("realContractTime")) {
                            BidCustomAttrs data = mList.get(i);
                            // The Integer key is unboxed for this comparison, so a null key here
                            // would throw.
                            if (keys[whichPosition[0]] == 2)
                                data.isShow = 1;
                            else
                                data.isShow = 0;
                            mList.set(i, data);
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 选择不同的数据，带Id参数
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter, final String[] items, final String[] keys, String title, final int position, final Context mContext) {
        if (position >= mList.size()) return;
        final int[] whichPosition = {0};
        int choisePosition = -1;
        for (int i = 0; i < items.length; i++) {
            if ((mList.get(position).choiseId + "").equals(keys[i])) {
                whichPosition[0] = i;
                choisePosition = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, choisePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BidCustomAttrs bidData = mList.get(position);
                // inputStr is set before parsing, so a key that is not a number still changes the
                // shown text. In that case the exception is caught, and choiseId and choiseIdStr
                // keep their old values.
                bidData.inputStr = items[whichPosition[0]];
                try {
                    bidData.choiseId = Integer.parseInt(keys[whichPosition[0]]);
                    bidData.choiseIdStr = keys[whichPosition[0]] + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mList.set(position, bidData);
                mAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", null).create().show();
    }

}
