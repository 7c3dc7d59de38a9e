/*
 * Wires views of a custom form to pickers for CalendrCustomChildBean options: a single-choice
 * dialog, a multi-choice dialog, a drop-down PopupWindow and a people picker screen. Each reports
 * through a callback interface. For the people picker, the click handler registers this object
 * with EventBus, posts the view's tagged people list as a sticky event and starts
 * CustomerPeopleActivity. onEventMainThread then forwards the returned CopyPeople and unregisters.
 * iSelectPeople and popupWindow are shared by every view set up through one instance, so the
 * latest tap wins. EditInputFilter limits a text field to a decimal with two fraction digits.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomViewUtils {
    /**
     * Set only when a people-picker view is clicked. onEventMainThread sends the pick to whichever
     * callback was set last.
     */
    private SelectPeople iSelectPeople;
    /**
     * Replaced on each drop-down tap, and read by that popup's item click handler to dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * 单选界面
     *
     * @param context
     * @param view
     * @param childList
     */
    public void setSingleGroupClick(final Activity context, final View view, final ArrayList<CalendrCustomChildBean> childList, final SingleClick click) {
        //自定义子项
        ArrayList remarks = new ArrayList<>();
        for (int s = 0; s < childList.size(); s++) {
            remarks.add(childList.get(s).remark);
        }
        // Labels are copied once, when the listener is set, in childList order, so dialog row i is
        // childList item i.
        final String args[] = (String[]) remarks.toArray(new String[remarks.size()]);
        view.setOnClickListener(new View.OnClickListener() {

            // Kept by this listener across openings of the dialog, and -1 means nothing has been
            // tapped yet. setSingleChoiceItems also gets -1, so no item starts checked.
            int position = -1;

            @Override
            public void onClick(View view) {
                if (childList.size() == 0) {
                    ToastUtils.showShortCenterToast(context, "暂无数据");
                    return;
                }
                new AlertDialog.Builder(context).setTitle("请选择").setSingleChoiceItems(args, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        position = i;

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Pressing OK without tapping an item sends nothing. Otherwise the tapped
                        // child's id and remark go to the callback.
                        if (click != null && position != -1) {
                            click.select(childList.get(position).id, childList.get(position).remark);
                        }

                    }
                }).setNegativeButton("取消", null).create().show();

            }
        });
    }

    /**
     * 多选界面
     *
     * @param context
     * @param view
     * @param childList
     */
    public void setPluralGroupClick(final Activity context, final View view, final ArrayList<CalendrCustomChildBean> childList, final PluralClick click) {
        //自定义子项
        ArrayList remarks = new ArrayList<>();
        ArrayList checkedStates = new ArrayList<>();
        for (int s = 0; s < childList.size(); s++) {
            remarks.add(childList.get(s).remark);
            checkedStates.add(false);
        }

        // Holds one false entry per child, the length setMultiChoiceItems requires. checkedStates
        // is used only for its size.
        boolean checkedStatea[] = new boolean[checkedStates.size()];


        final String args[] = (String[]) remarks.toArray(new String[remarks.size()]);
        view.setOnClickListener(new View.OnClickListener() {

            int position = 0;
            // Indices of ticked items in the order they were ticked, kept across openings of the
            // dialog.
            ArrayList<Integer> list = new ArrayList<>();

            @Override
            public void onClick(View view) {
                if (childList.size() == 0) {
                    ToastUtils.showShortCenterToast(context, "暂无数据");
                    return;
                }

                new AlertDialog.Builder(context).setTitle("请选择").setMultiChoiceItems(args, checkedStatea, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        if (b) {
                            if (!list.contains(i)) {
                                list.add(i);
                            }
                        } else {
                            if (list.contains(i)) {
                                // The Integer cast selects remove(Object), which removes the value
                                // i. remove(int) would remove the entry at index i instead: with
                                // [3, 5] and i = 3 it would throw.
                                list.remove((Integer) i);
                            }
                        }
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (click != null) {
                            // Reports the first ticked child plus all ticked indices: ticking 2
                            // then 0 gives list [2, 0] and sends child 2. With nothing ticked it
                            // sends child 0 and an empty list.
                            position = list.isEmpty() ? 0 : list.get(0);
                            click.select(childList.get(position).id, childList.get(position).remark, list);
                        }

                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });
    }

    /**
     * 选人接收事件
     *
     * @param person
     */
    public void onEventMainThread(CopyPeople person) {
        // Called by EventBus on the main thread for a posted CopyPeople. The pick is forwarded
        // only when both name and stringId are non-empty.
        if (iSelectPeople != null && !TextUtils.isEmpty(person.name) && !TextUtils.isEmpty(person.stringId)) {
            iSelectPeople.select(person.stringId, person.name);
        }
        // Unregisters after the first event, whether or not it was forwarded, so each registration
        // from setSelectPeopleClick serves one pick.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 下拉框
     *
     * @param context
     * @param contentView
     * @param childList
     * @param click
     */
    public void setPullDown(final Activity context, final View contentView, final ArrayList<CalendrCustomChildBean> childList, final SingleClick click) {
        //点击view 展示子类
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (childList.size() == 0) {
                    ToastUtils.showShortCenterToast(context, "暂无数据");
                    return;
                }
                //点击view  创建PopupWindow
                View popupView = LayoutInflater.from(context).inflate(R.layout.home_workreport_customer_pulldown, null);

                popupWindow = new PopupWindow(popupView, Utils.dp2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        contentView.setEnabled(true);
                    }
                });
                //显示
                popupWindow.setContentView(popupView);
                popupWindow.setOutsideTouchable(true);
                // A background drawable, here fully transparent, together with outside touch lets
                // a tap outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

                ListView listView = popupView.findViewById(R.id.lv_data);
                DataAdapter pullAdapter = new DataAdapter(context, childList);
                listView.setAdapter(pullAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        popupWindow.dismiss();
                        if (click != null && i != -1) {
                            click.select(childList.get(i).id, childList.get(i).remark);
                        }

                    }
                });
                popupView.getY();
                // Shown below the tapped view, shifted 130dp horizontally.
                popupWindow.showAsDropDown(view, Utils.dp2px(context, 130), 0, Gravity.START);

                // Disabled while the popup is open so a second tap cannot open another one. The
                // dismiss listener above turns it back on.
                contentView.setEnabled(false);
            }
        });

    }

    /**
     * 选择
     *
     * @param context
     * @param view
     * @param select
     */
    public void setSelectPeopleClick(final Activity context, View view, final SelectPeople select) {
        //选择人员点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registers before the picker starts so the CopyPeople result reaches
                // onEventMainThread. The check keeps it from registering twice.
                if (!EventBus.getDefault().isRegistered(CustomViewUtils.this))
                    EventBus.getDefault().register(CustomViewUtils.this);
                // The view's tag must hold an ArrayList of CopyPeople set by the caller. It is
                // posted sticky so subscribers that register after this post still receive it.
                ArrayList<CopyPeople> list = (ArrayList<CopyPeople>) view.getTag();
                EventBus.getDefault().postSticky(list);
                Intent intent = new Intent(context, CustomerPeopleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Stored on click, so the callback of the most recently clicked view receives the
                // next pick.
                iSelectPeople = select;
            }
        });
    }

    public EditInputFilter getFilter() {
        return new EditInputFilter();
    }

    /**
     * Backs the drop-down list. getItem returns null and getItemId returns 0, so clicks are
     * resolved by position only.
     */
    private class DataAdapter extends BaseAdapter {
        Activity context;
        ArrayList<CalendrCustomChildBean> childList;

        public DataAdapter(Activity act, ArrayList<CalendrCustomChildBean> list) {
            context = act;
            childList = list;
        }

        @Override
        public int getCount() {
            return childList == null ? 0 : childList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.home_workreport_customer_pulldown_item, null);
                holder.tv = view.findViewById(R.id.tv_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv.setText(childList.get(i).remark);
            return view;
        }

        class ViewHolder {
            TextView tv;
        }
    }


    /**
     * Keeps a field to digits and dots. A second typed dot is refused, and so is a third digit
     * after the dot. A dot typed first becomes "0.", and a second leading zero is dropped.
     */
    public class EditInputFilter implements InputFilter {
        public static final int POINTER_LENGTH = 2;
        private static final String POINTER = ".";

        Pattern pattern;//正则表达式

        public EditInputFilter() {
            // Matches strings made only of digits and dots, including the empty string.
            pattern = Pattern.compile("([0-9]|\\.)*");
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();

            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // Deleting the first character of a value such as "5.3" returns "0", so the field
                // becomes "0.3" instead of ".3".
                if (dstart == 0 && destText.indexOf(POINTER) == 1) {
                    return "0";
                }
                return "";
            }

            //验证输入的是否是数字或者小点
            Matcher matcher = pattern.matcher(source);

            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) {
                        return "";
                    }

                    // len counts the dot and the digits after it. For "3.14", index is 1 and len
                    // is 3, so a digit typed after the dot is refused while digits before it are
                    // still accepted.
                    int index = destText.indexOf(POINTER);
                    int len = destText.trim().length() - index;
                    if (len > POINTER_LENGTH && dstart > index) {
                        return "";
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText) && dstart == 0) {
                        return "0.";
                    }
                    // Typing "0" into a field that holds exactly "0" is dropped, which avoids
                    // "00".
                    if ("0".equals(sourceText) && destText.equals("0")) {
                        return "";
                    }
                }
            }
            return sourceText;
        }

    }

    /**
     * 单选监听
     */
    public interface SingleClick {
        void select(int id, String title);
    }

    /**
     * 多选监听
     */
    public interface PluralClick {
        /**
         * Receives the first ticked child's id and remark (child 0 if none) and the ticked
         * positions in childList, not ids.
         */
        void select(int id, String title, ArrayList<Integer> list);
    }

    public interface SelectPeople {
        void select(String id, String title);
    }

}
