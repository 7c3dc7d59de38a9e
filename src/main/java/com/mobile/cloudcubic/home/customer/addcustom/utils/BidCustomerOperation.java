/*
 * Opens the editor for one entry of a BidCustomAttrs list shown through a BidDefinedAddAdapter,
 * then writes the user's choice back into that entry and redraws the adapter. getDefineTypeIntent
 * picks the editor from a type code: a single-choice dialog, a multi-choice dialog, the
 * CustomerPeopleActivity screen fed by a sticky EventBus post, or a date picker. The two
 * choiseSingleData overloads show a single-choice dialog over a string array. One stores the array
 * index and can toggle isShow on the entries that follow; the other stores an id from a parallel
 * array. Dialogs are non-blocking, so every write happens later, on the confirm click.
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
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**工程报价增加工程时候使用 增加自定义
 */
public class BidCustomerOperation {

    /**
     * Codes 3, 5 and 13 open a single choice, 4 a multi choice, 6 the people screen and 8 a date
     * picker; any other code does nothing. position must be a valid index into mList.
     */
    public static void getDefineTypeIntent(int type, List<BidCustomAttrs> mList, BidDefinedAddAdapter mAdapter, Context mContext, int position){
        //单选
        if(type == 3 || type == 5 || type == 13){
                // Labels are taken in childList order, so a dialog index is also a childList
                // index.
                final String[] items = new String[mList.get(position).childList.size()];// 数据的数量
                // A one-element array lets the anonymous listeners update the value, which a plain
                // local could not do.
                final int[] whichPosition = {0}; // 单选框选择的项
                // With -1 the dialog opens with nothing checked when choiseId matches no child;
                // whichPosition stays 0, so pressing OK without a tap picks the first child.
                int selectPostion = -1;
                for (int k = 0; k < mList.get(position).childList.size(); k++){
                    items[k] = mList.get(position).childList.get(k).remark;
                    // If several children share the stored id, the last match is the one
                    // preselected.
                    if(mList.get(position).childList.get(k).id == mList.get(position).choiseId){
                        whichPosition[0] = k;
                        selectPostion = k;
                    }
                }

                new AlertDialog.Builder(mContext)
                        .setTitle("请选择")
                        .setSingleChoiceItems(items, selectPostion, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only remembers the tapped index; nothing is written to the entry
                                // until OK.
                                whichPosition[0] = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The entry object is updated and set back at the same index, and
                                // notifyDataSetChanged makes the adapter redraw the new text.
                                BidCustomAttrs attrs = mList.get(position);
                                attrs.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                                attrs.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                                mList.set(position,attrs);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
        //多选
        }else if(type == 4){
            //根据自定义的选项数量生成
            final String[] items = new String[mList.get(position).childList.size()];// 数据的数量
            // The array is the initial checked state handed to setMultiChoiceItems.
            final boolean[] selected = new boolean[mList.get(position).childList.size()]; // 多选框对应的选择状态
            // Holds checked child indexes; those present at start follow childList order, and
            // later ticks are appended in tap order, which sets the output order.
            final List<Integer> selectedList = new ArrayList<>(); // 将选择的项存放在List中
            for (int k = 0; k < mList.get(position).childList.size(); k++){
                items[k] = mList.get(position).childList.get(k).remark;
                try {
                    // choiseIdStr 为逗号分隔的 id 列表，按整项匹配
                    if(("," + mList.get(position).choiseIdStr + ",").contains(","+mList.get(position).childList.get(k).id+",")){
                        // For example, choiseIdStr "3,12" is tested as ",3,12,", so child id 12
                        // matches ",12," while ids 1 and 2 do not.
                        selected[k] = true;
                        if(!selectedList.contains(k)){
                            selectedList.add(k);
                        }
                    } else {
                        selected[k] = false;
                        if(selectedList.contains(k)){
                            // Integer.valueOf makes this remove(Object), which drops the value k;
                            // remove(int) would drop the element at index k.
                            selectedList.remove(Integer.valueOf(k));
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                            // Keeps selectedList in step with each checkbox toggle, with no
                            // duplicates, because the confirm handler reads only this list.
                            if(b){
                                if(!selectedList.contains(i))
                                    selectedList.add(i);
                            } else {
                                if(selectedList.contains(i))
                                    selectedList.remove(Integer.valueOf(i));
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Joins ids with "," and labels with a full-width "，"; ticking id 3
                            // "A" then id 12 "B" gives "3,12" and "A，B". With nothing ticked, both
                            // stay empty strings.
                            String ids = "";
                            String names = "";
                            for(int j = 0; j < selectedList.size(); j++){
                                CalendrCustomChildBean bean1 = mList.get(position).childList.get(selectedList.get(j));
                                // An empty ids string marks the first item; the id written is
                                // never empty, so later items always take the separator branch.
                                if(TextUtils.isEmpty(ids)){
                                    ids = ""+bean1.id;
                                    names = bean1.remark;
                                } else {
                                    ids += ","+bean1.id;
                                    names += "，"+bean1.remark;
                                }
                            }

                            BidCustomAttrs attrs = mList.get(position);
                            attrs.inputStr = names;
                            attrs.choiseIdStr = ids;
                            mList.set(position,attrs);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else if(type == 6){
            // The current ids and names travel as a one-element list in a sticky event, so the
            // activity can read it after it starts; this branch itself never changes mList.
            ArrayList<CopyPeople> copyPeopleList = new ArrayList<>();
            CopyPeople people = new CopyPeople();
            people.stringId = mList.get(position).choiseIdStr;
            people.name = mList.get(position).inputStr;
            copyPeopleList.add(people);
            EventBus.getDefault().postSticky(copyPeopleList);
            Intent intent = new Intent(mContext, CustomerPeopleActivity.class);
            // NEW_TASK lets startActivity work when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if(type == 8){
            Calendar calendar = Calendar.getInstance();
            // Opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog expects.
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.DatePickerDialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            BidCustomAttrs attrs = mList.get(position);
                            // month is zero-based, hence +1, and nothing is zero-padded: year Y,
                            // month index 2, day 5 gives "Y-3-5".
                            attrs.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            mList.set(position,attrs);
                            mAdapter.notifyDataSetChanged();
                        }
                    },
                    // 设置初始日期
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus keeps the picker's inner fields from taking focus, so
            // values are changed by scrolling rather than typed in.
            datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            datePickerDialog.show();
        }
    }

    /**
     * In this overload the option index itself is the stored choiseId, and split supplies both the
     * labels and the text saved.
     */
    public static void choiseSingleData(List<BidCustomAttrs> mList, BidDefinedAddAdapter mAdapter, String[] split, String name, int position, Context mContext) {
        final int[] whichPosition = {0}; // 单选框选择的项
        int selectPostion = -1;
        // Compares each index with the stored choiseId; a stored value outside 0..length-1 leaves
        // nothing preselected.
        for (int k = 0; k < split.length ; k++){
            if(k == mList.get(position).choiseId){
                whichPosition[0] = k;
                selectPostion = k;
            }
        }
        new AlertDialog.Builder(mContext)
                .setTitle(name)
                .setSingleChoiceItems(split, selectPostion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            BidCustomAttrs attrs = mList.get(position);
                            // keyId 24: choosing index 1 hides the two entries right after this
                            // one (isShow 0); any other index shows them. Both lookups come before
                            // any change, so if the list ends too early the exception reaches the
                            // catch with nothing modified.
                            if(attrs.keyId == 24){ //当前的计税阶段是 选择是否含税 则隐藏管材管件百分比 主材含税设备含税
                                BidCustomAttrs attr1 = mList.get(position+1);
                                BidCustomAttrs attr2 = mList.get(position+2);
                                if(whichPosition[0] == 1){
                                    attr1.isShow = 0;
                                    attr2.isShow = 0;
                                } else {
                                    attr1.isShow = 1;
                                    attr2.isShow = 1;
                                }
                                mList.set(position + 1,attr1);
                                mList.set(position + 2,attr2);
                            } else if(attrs.keyId == 26){ //当前计税阶段选择简易和一般纳税人 影响主材税和铜器件税
                                BidCustomAttrs attr1 = mList.get(position+1);
                                BidCustomAttrs attr2 = mList.get(position+2);
                                BidCustomAttrs attr3 = mList.get(position+3);
                                // keyId 26: index 1 hides the next entry and shows the two after
                                // it; any other index does the reverse.
                                if(whichPosition[0] == 1){
                                    attr1.isShow = 0;
                                    attr2.isShow = 1;
                                    attr3.isShow = 1;
                                } else {
                                    attr1.isShow = 1;
                                    attr2.isShow = 0;
                                    attr3.isShow = 0;
                                }
                                mList.set(position + 1,attr1);
                                mList.set(position + 2,attr2);
                                mList.set(position + 3,attr3);
                            } else if(attrs.keyId == 28) { //当前设备税选择“不含税”的时候 影响 总装配合调试费等是否含税
                                BidCustomAttrs attr1 = mList.get(position+1);
                                // keyId 28: index 1 hides the single following entry; any other
                                // index shows it.
                                if(whichPosition[0] == 1){
                                    attr1.isShow = 0;
                                } else {
                                    attr1.isShow = 1;
                                }
                                mList.set(position + 1,attr1);
                            }

                            // Storing the index keeps the preselection loop above consistent on
                            // the next open.
                            attrs.inputStr = split[whichPosition[0]];
                            attrs.choiseId = whichPosition[0];
                            mList.set(position,attrs);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception ex){
                            // Any failure shows a short toast; the selected entry keeps its old
                            // value, since its fields are written only after the keyId branches
                            // succeed.
                            ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * @param mList  总数据集合
     * @param mAdapter 调用刷新数据的adapter
     * @param dataList 单选选项中文部分
     * @param choiseId 单选选项id
     * @param name 弹出窗的标题
     * @param position 当前的数据在总数据集合的位置
     * @param mContext 上下文
     */
    public static  void choiseSingleData(List<BidCustomAttrs> mList,BidDefinedAddAdapter mAdapter,String[] dataList,Integer[] choiseId, String name, int position, Context mContext) {
        // Returns without a dialog when position is past the end of mList.
        if(position >= mList.size()){
            return;
        }
        final int[] whichPosition = {0}; // 单选框选择的项
        int selectPostion = -1;
        for (int k = 0; k < dataList.length ; k++){
            // The pre-check compares choiseId[index] with the stored choiseId, the same value
            // that OK stores.
            if(k < choiseId.length && Integer.valueOf(mList.get(position).choiseId).equals(choiseId[k])){
                // The k < choiseId.length test stops a shorter id array from throwing; equals on
                // the boxed value compares numbers, and a null element simply never matches.
                whichPosition[0] = k;
                selectPostion = k;
            }
        }
        new AlertDialog.Builder(mContext)
                .setTitle(name)
                .setSingleChoiceItems(dataList, selectPostion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BidCustomAttrs attrs = mList.get(position);
                        attrs.inputStr = dataList[whichPosition[0]];
                        // Saves the id from the parallel array, not the index: with labels
                        // {"A","B"} and ids {7,9}, picking B stores "B" and 9, so the next open
                        // preselects index 1.
                        attrs.choiseId = choiseId[whichPosition[0]];
                        mList.set(position,attrs);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
