/*
 * Lets the staff form edit one CustomAttrs row in place, by showing a single-choice, multi-choice
 * or date dialog, or by opening the people picker, depending on the field type or key. Dialog
 * handlers change the row only when OK is pressed, then notify the adapter to redraw that row. The
 * probation field also recalculates the following end-of-probation row. The people picker writes
 * nothing here: it gets the current selection through a sticky EventBus post, and the result comes
 * back later through that same bus. Every entry point returns silently when position is outside
 * mList.
 */
package com.mobile.cloudcubic.free.staff.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.adapter.StaffAddAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 员工表单的选择操作：弹出单选、多选、日期或选人页面，把结果写回 mList 的 position 行并刷新适配器。
 * 只有点“确定”才保存，取消不改动该行。
 */
public class StaffOperation {

    /** 试用期选项，下标即月数，转正日期按它推算 */
    private static final String[] TRIAL_ITEMS = {"无试用期", "1个月", "2个月", "3个月", "4个月", "5个月", "6个月"};
    /** 人员类别（3003）在没有服务端选项时使用的选项，id 依次为 1..n */
    private static final String[] NATURE_ITEMS = {"正式员工", "试用员工", "实习员工", "兼职员工", "临时员工"};

    /**
     * 根据字段类型弹出对应的选择框或跳转选人页面
     */
    public static void getDefineTypeIntent(int type, final List<CustomAttrs> mList, final StaffAddAdapter mAdapter, final Context context, final int position) {
        // A bad position is ignored rather than throwing, because the row is read immediately
        // below.
        if (position < 0 || position >= mList.size()) return;
        final CustomAttrs row = mList.get(position);
        // The probation dialog is handled before any type-based branch and then returns, so keyId
        // 2006 never reaches defineTypeIntent.
        if (row.keyId == 2006) {//试用期：选择月数，并按入职日期推算转正日期
            final int[] whichPosition = {0};
            // Only a stored choiseId from 0 to 6 is preselected. Otherwise nothing is checked, but
            // whichPosition still starts at 0, so pressing OK without choosing saves 无试用期 with 0
            // months.
            int checked = row.choiseId >= 0 && row.choiseId < TRIAL_ITEMS.length ? row.choiseId : -1;
            if (checked >= 0) whichPosition[0] = checked;
            new AlertDialog.Builder(context).setTitle("请选择试用期")
                    .setSingleChoiceItems(TRIAL_ITEMS, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CustomAttrs item = mList.get(position);
                            item.inputStr = TRIAL_ITEMS[whichPosition[0]];
                            item.choiseId = whichPosition[0];
                            mList.set(position, item);
                            // 前一行为入职日期，后一行为转正日期
                            if (position > 0 && position + 1 < mList.size()
                                    && mList.get(position - 1).keyId == 2005 && mList.get(position + 1).keyId == 2007
                                    && !TextUtils.isEmpty(mList.get(position - 1).inputStr)) {
                                CustomAttrs endDate = mList.get(position + 1);
                                endDate.inputStr = StaffContentProvider.dataNextMonth(mList.get(position - 1).inputStr, item.choiseId);
                                mList.set(position + 1, endDate);
                            }
                            // Two rows can change here, so the whole adapter is refreshed instead
                            // of only notifying this row.
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
            return;
        }
        // Fills in defaults only for the 3003 row, only for choice types 3, 4 or 5, and only when
        // the row has no options. The list is stored on the row, so later calls reuse it. For
        // example, 实习员工 gets id 3.
        if ((type == 3 || type == 4 || type == 5) && row.keyId == 3003 && (row.childList == null || row.childList.size() == 0)) {
            row.childList = new ArrayList<>();
            for (int i = 0; i < NATURE_ITEMS.length; i++) {
                CalendrCustomChildBean child = new CalendrCustomChildBean();
                child.id = i + 1;
                child.remark = NATURE_ITEMS[i];
                row.childList.add(child);
            }
        }
        defineTypeIntent(type, mList, mAdapter, context, position);
    }

    /**
     * 员工、工人表单共用：按字段类型弹出单选、多选、日期或跳转选人页面（WorkerOperation 也调用）
     */
    static void defineTypeIntent(int type, final List<CustomAttrs> mList, final RecyclerView.Adapter<?> mAdapter, final Context context, final int position) {
        if (position < 0 || position >= mList.size()) return;
        final CustomAttrs row = mList.get(position);
        // Types 3 and 5 share the single-choice dialog. Options come from childList, and the saved
        // value is matched by option id, not by list index.
        if (type == 3 || type == 5) {//单选
            if (row.childList == null || row.childList.size() == 0) {
                ToastUtils.showShortCenterToast(context, "暂无选项");
                return;
            }
            String[] items = new String[row.childList.size()];
            final int[] whichPosition = {0};
            int checkedIndex = -1;
            for (int i = 0; i < row.childList.size(); i++) {
                items[i] = row.childList.get(i).remark;
                // If no id matches choiseId, nothing is checked, and OK without a selection saves
                // the first option. When ids repeat, the last match is preselected.
                if (row.childList.get(i).id == row.choiseId) {
                    whichPosition[0] = i;
                    checkedIndex = i;
                }
            }
            new AlertDialog.Builder(context).setTitle("请选择")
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
                            CustomAttrs item = mList.get(position);
                            // The option is read again from the row at confirm time. The row's
                            // inputStr gets the option text, and choiseId and choiseIdStr get its
                            // id.
                            CalendrCustomChildBean child = item.childList.get(whichPosition[0]);
                            item.inputStr = child.remark;
                            item.choiseId = child.id;
                            item.choiseIdStr = child.id + "";
                            mList.set(position, item);
                            mAdapter.notifyItemChanged(position);
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
        } else if (type == 4) {//多选
            if (row.childList == null || row.childList.size() == 0) {
                ToastUtils.showShortCenterToast(context, "暂无选项");
                return;
            }
            final String[] items = new String[row.childList.size()];
            boolean[] checked = new boolean[row.childList.size()];
            final ArrayList<Integer> selected = new ArrayList<>();
            List<String> oldIds = new ArrayList<>();
            if (!TextUtils.isEmpty(row.choiseIdStr)) {
                // The stored ids are split on ASCII commas and trimmed, so a stored value of 3, 5
                // still preselects ids 3 and 5.
                for (String s : row.choiseIdStr.split(",")) oldIds.add(s.trim());
            }
            for (int i = 0; i < row.childList.size(); i++) {
                items[i] = row.childList.get(i).remark;
                checked[i] = oldIds.contains(row.childList.get(i).id + "");
                // selected holds option indexes. It is seeded with the preselected options in list
                // order, and later clicks add or remove entries in click order.
                if (checked[i]) selected.add(i);
            }
            new AlertDialog.Builder(context).setTitle("请选择")
                    .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                if (!selected.contains(which)) selected.add(which);
                            } else {
                                // The cast makes this remove the Integer value which, not the
                                // element at index which.
                                selected.remove((Integer) which);
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String send = "", sendId = "";
                            CustomAttrs item = mList.get(position);
                            // Ids and names are joined in the order of the selected list. Ids use
                            // ASCII commas and names use full-width commas, so options 2 and 5
                            // give "2,5" with their names joined by ，. If nothing is selected,
                            // both fields become empty strings.
                            for (int i = 0; i < selected.size(); i++) {
                                CalendrCustomChildBean bean = item.childList.get(selected.get(i));
                                if (TextUtils.isEmpty(sendId)) {
                                    sendId = "" + bean.id;
                                    send = bean.remark;
                                } else {
                                    sendId += "," + bean.id;
                                    send += "，" + bean.remark;
                                }
                            }
                            item.inputStr = send;
                            item.choiseIdStr = sendId;
                            mList.set(position, item);
                            mAdapter.notifyItemChanged(position);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else if (type == 6 || type == 7) {//选人，结果经 EventBus 的 CopyPeople 回到页面
            // The current ids and names go into one CopyPeople, posted as a sticky event so the
            // picker can read the existing selection when it starts.
            ArrayList<CopyPeople> subList = new ArrayList<>();
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.stringId = row.choiseIdStr;
            copyPeople.name = row.inputStr;
            subList.add(copyPeople);
            EventBus.getDefault().postSticky(subList);
            Intent peopleIntent = new Intent(context, CustomerPeopleActivity.class);
            // NEW_TASK lets the picker start even when the Context passed in is not an Activity.
            peopleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(peopleIntent);
        } else if (type == 8) {//日期
            // The picker always opens on today's date, not on the row's current value.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    CustomAttrs item = mList.get(position);
                    // DatePicker months start at 0, hence +1. Parts are not zero-padded, so month
                    // index 2 and day 5 become -3-5 after the year.
                    item.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, item);
                    mAdapter.notifyItemChanged(position);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus keeps the picker's number fields from taking keyboard
            // focus, so values change by scrolling instead of typing.
            dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            dialog.show();
        }
    }

    /**
     * 单选：inputStr 存选项文字，choiseId 存选项下标
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final StaffAddAdapter mAdapter, final String[] items, String title, final int position, final Context mContext) {
        // Keeps the public API tied to StaffAddAdapter, while the package-private version below
        // accepts any RecyclerView adapter.
        chooseSingle(mList, mAdapter, items, title, position, mContext);
    }

    static void chooseSingle(final List<CustomAttrs> mList, final RecyclerView.Adapter<?> mAdapter, final String[] items, String title, final int position, final Context mContext) {
        // An empty or null options array returns without showing anything, just like a bad
        // position.
        if (position < 0 || position >= mList.size() || items == null || items.length == 0) return;
        final int[] whichPosition = {0};
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            // The current value is matched by text against inputStr. If the text matches no
            // option, nothing is preselected and OK saves option 0. The last matching option wins
            // when texts repeat.
            if (items[i].equals(mList.get(position).inputStr)) {
                whichPosition[0] = i;
                checked = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CustomAttrs item = mList.get(position);
                item.inputStr = items[whichPosition[0]];
                // Here choiseId stores the option index, not an id, so it depends on the order of
                // items.
                item.choiseId = whichPosition[0];
                mList.set(position, item);
                mAdapter.notifyItemChanged(position);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 单选，带Id参数：inputStr 存选项文字，choiseId/choiseIdStr 存 keys 中对应的 id
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final StaffAddAdapter mAdapter, final String[] items, final Integer[] keys, String title, final int position, final Context mContext) {
        chooseSingle(mList, mAdapter, items, keys, title, position, mContext);
    }

    /**
     * The same flow as the text-matched version, except the option is matched by and saved as the
     * id at the same index in keys.
     */
    static void chooseSingle(final List<CustomAttrs> mList, final RecyclerView.Adapter<?> mAdapter, final String[] items, final Integer[] keys, String title, final int position, final Context mContext) {
        if (position < 0 || position >= mList.size() || items == null || items.length == 0) return;
        final int[] whichPosition = {0};
        int checked = -1;
        // The loop stops at the shorter of the two arrays, and null keys are skipped. The ==
        // compares int values, because keys[i] is unboxed against the int choiseId.
        for (int i = 0; i < items.length && i < keys.length; i++) {
            if (keys[i] != null && keys[i] == mList.get(position).choiseId) {
                whichPosition[0] = i;
                checked = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CustomAttrs item = mList.get(position);
                item.inputStr = items[whichPosition[0]];
                // choiseId gets the key at the chosen index and choiseIdStr its decimal text, so
                // option 1 with key 7 saves choiseId 7 and "7".
                item.choiseId = keys[whichPosition[0]];
                item.choiseIdStr = keys[whichPosition[0]] + "";
                mList.set(position, item);
                mAdapter.notifyItemChanged(position);
            }
        }).setNegativeButton("取消", null).create().show();
    }
}
