package com.mobile.cloudcubic.free.staff.utils;

import android.content.Context;

import com.mobile.cloudcubic.free.adapter.WorkerAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.List;

/**
 * 工人表单的选择操作：弹出单选、多选、日期或选人页面，把结果写回 mList 的 position 行并刷新适配器。
 * 只有点“确定”才保存，取消不改动该行。与员工表单共用 StaffOperation 的实现（工人没有试用期、人员类别的特殊处理）。
 */
public class WorkerOperation {

    /**
     * 根据字段类型弹出对应的选择框或跳转选人页面
     */
    public static void getDefineTypeIntent(int type, final List<CustomAttrs> mList, final WorkerAddAdapter mAdapter, final Context context, final int position) {
        StaffOperation.defineTypeIntent(type, mList, mAdapter, context, position);
    }

    /**
     * 单选：inputStr 存选项文字，choiseId 存选项下标
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final WorkerAddAdapter mAdapter, final String[] items, String title, final int position, final Context mContext) {
        StaffOperation.chooseSingle(mList, mAdapter, items, title, position, mContext);
    }

    /**
     * 单选，带Id参数：inputStr 存选项文字，choiseId/choiseIdStr 存 keys 中对应的 id
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final WorkerAddAdapter mAdapter, final String[] items, final Integer[] keys, String title, final int position, final Context mContext) {
        StaffOperation.chooseSingle(mList, mAdapter, items, keys, title, position, mContext);
    }
}
